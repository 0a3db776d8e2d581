/*
 * Supplies rows for a list of magazines in two modes: the entries of one store, or the first
 * magazine of each store with the store's name taken from a parallel store list. On construction
 * it loads the persisted download map and starts two price lookups per entry. One is
 * Magazine.getMagazinePrice, with this adapter as the listener for onGetPrice, which writes
 * newPrice; the other is GetPriceService, whose replies overwrite price. getView draws each row
 * from the entry at its position, lets setValidTexts pick the download button text from files on
 * disk and the price, and routes clicks to OnListItemClick according to that text. Ad rows are
 * null slots opened by setAds, and the static currentCoverFlowPos marks the one row whose preview
 * panel is open.
 */
package com.jaldatix.storyboard3.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboard3.listener.OnListItemClick;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

/**
 * MagazineAdapter.java: Provides the data and display layout for the magazine list
 *
 */
public class MagazineAdapter extends BaseAdapter implements Magazine.OnGetMagazinePriceListener,Magazine.OnGetMagazinePriceExtendedListener {
    /**
     * Caches decoded cover bitmaps by thumbnail URL, so a row drawn again shows its cover at once
     * instead of loading through Picasso; entries are only ever added, never removed.
     */
    Map<String,Bitmap> map=new HashMap<>();
    /**
     * Rows in display order; a null slot marks an ad row opened by setAds. In store mode each
     * entry is the first magazine of one store.
     */
    private List<MagazineDetailDto> allMagazineList;
    private Context mContext;
    private boolean hasInternet = true;
    private OnListItemClick listItemClick;
    /**
     * Selects the row layout: true shows the store name from storeList and the all-editions label,
     * which needs storeList to have been filled by the second constructor.
     */
    private boolean isStoreFirstMagazine;
    private List<Integer> selectedCategoryFilters;
    /**
     * Kept parallel to allMagazineList index for index, with null where an ad sits; it stays null
     * when the single-store constructor is used.
     */
    private List<StoreDto> storeList;
    private String magazineTitle;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Loading dialog shown by getUpdatedPrice; both price callbacks also dismiss it two seconds
     * after a result flagged as last.
     */
    private Dialog myLoader;
    /**
     * Counts getView calls; the cover spinner is held back while this is still 1.
     */
    private int count=0;
 /**
  * Applies a price reply delivered as a Message. The bundle carries the updated object and the row
  * index under magazine_position, and that index is used as is, without looking the id up.
  */
 Handler handler = new Handler() {
   @Override
   public void handleMessage(Message msg) {
     try {
       Bundle bundle = msg.getData();
       MagazineDetailDto _download_obj = (MagazineDetailDto) bundle.get("download_object");
       int position = bundle.getInt("magazine_position");

       allMagazineList.get(position).newPrice = _download_obj.newPrice;

       // With paid magazines hidden, getView keeps a row GONE until its fresh price has been
       // checked here; a price that is not free marks the row to stay hidden.
       if (CoreConstant.HidePaidMagazines) {
         allMagazineList.get(position).visibilityChecked = true;
         if (!allMagazineList.get(position).checkFree(allMagazineList.get(position).newPrice)) {
           allMagazineList.get(position).hideMe = true;
         }
       }
       // Only the reply flagged isLast redraws the list, so a round of replies leads to a single
       // refresh.
       boolean isLast = bundle.getBoolean("isLast", false);
       if( isLast ){
         MagazineAdapter.this.notifyDataSetChanged();
         if (myLoader != null) {
          // The dismissal waits two seconds and is skipped once the activity is finishing;
          // mContext must be an Activity for the cast inside the delayed run.
          new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {

           Activity activity = (Activity) mContext;
           if (activity != null) {
             if( !activity.isFinishing() ) {

               if (myLoader != null) {
                 myLoader.dismiss();
               }
             }
           }
            }
           }, 2000);

         }
       }

     }
     catch (Exception e){
      // Any failure, for example a position outside the list, is only printed, and that reply is
      // dropped.
      e.printStackTrace();
     }
   }
 };
    /**
     * Downloads in progress, keyed "magazine_<id>" and persisted through FileUtility; a key here
     * makes getView show the progress bar instead of the option buttons.
     */
    public HashMap<String, Integer> currentDownloadList;
    /**
     * Ad definitions used by setAds to open null slots and by getView to draw ad rows; null until
     * setAds is called.
     */
    private List<AdDTO> _ads = null;
    /**
     * Read once from preferences while the adapter is built; the download click uses it to decide
     * whether to show the login dialog.
     */
    private boolean loggedIn = false;

    /**
     * Row index whose cover-flow panel is open, or -1 for none. Because it is static, every
     * adapter instance shares it, and it outlives any single adapter.
     */
    public static int currentCoverFlowPos = -1;

    /**
     * Instantiates a new Magazine adapter.
     *
     * @param context                 the context
     * @param coverFlowObjects        the cover flow objects
     * @param magazineTitle           the magazine title
     * @param listItemClickListener   the list item click listener
     * @param isStoreFirstMagazine    the is store first magazine
     */
    public MagazineAdapter(Context context, List<MagazineDetailDto> coverFlowObjects, String magazineTitle, OnListItemClick listItemClickListener, boolean isStoreFirstMagazine) {
        Log.e("MagazineAdapter","here2==");
        // Uses the caller's list itself as the row list, so setAds and price results change the
        // caller's entries. storeList stays null, and store-mode rows, which read it, rely on the
        // other constructor.
        this.hasInternet = InternetUtility.isInternetAvailable(context);
        this.mContext = context;

        selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);

        this.allMagazineList = coverFlowObjects;
        this.listItemClick = listItemClickListener;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = magazineTitle;

        // Has to run after allMagazineList is set, because it starts price requests for every
        // entry.
        sharedConstructor();
    }

    /**
     * Instantiates a new Magazine adapter.
     *
     * @param context                 the context
     * @param coverFlowObjects        the cover flow objects
     * @param storeList               the store list
     * @param listItemClickListener   the list item click listener
     * @param isStoreFirstMagazine    the is store first magazine
     */
    public MagazineAdapter(Context context, List<List<MagazineDetailDto>> coverFlowObjects, List<StoreDto> storeList, OnListItemClick listItemClickListener, boolean isStoreFirstMagazine) {

        Log.e("here","here1==");
        this.hasInternet = InternetUtility.isInternetAvailable(context);
        this.mContext = context;

        this.storeList = new ArrayList<>();
        this.listItemClick = listItemClickListener;
        this.isStoreFirstMagazine = isStoreFirstMagazine;

        selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        // Shows only the first magazine of each store. Null or empty store lists are skipped.
        // getView reads storeList.get(position) by the same index, so the matching store is kept
        // at the same index.
        // The caller's ad placeholders (null stores) are skipped; setAds places them again.
        List<StoreDto> stores = new ArrayList<>();
        for (StoreDto store : storeList) {
          if (store != null) stores.add(store);
        }
        allMagazineList=new ArrayList<>();
        // Example: sub-lists [A1,A2], [], [C1] give the rows A1 and C1. Stores are picked by the
        // sub-list index i, so these rows get stores[0] and stores[2], or null when stores is
        // shorter than that.
        for(int i=0;i<coverFlowObjects.size();i++){
          if(coverFlowObjects.get(i)!=null && coverFlowObjects.get(i).size()>0){
          allMagazineList.add(coverFlowObjects.get(i).get(0));
          this.storeList.add(i < stores.size() ? stores.get(i) : null);
          }
        }
       sharedConstructor();
    }

    /**
     * Common setup for both constructors: loads the persisted download map, starts the Magazine
     * price requests, reads the login state and the downloaded list, then starts the
     * GetPriceService requests.
     */
    private void sharedConstructor() {
        this.currentDownloadList = FileUtility.getDownloadMagazineHashmap( Core.getInstance().getCoreSetup().getAppContext());

        // Storage without a saved map yields null, which is replaced by an empty map so later
        // containsKey calls need no null check.
        if (this.currentDownloadList == null) {
            this.currentDownloadList = new HashMap<>();
        }
        getUpdatedPrice(allMagazineList);

        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());

        updatePreviouslyDownloadedMagazines();
      getUpdatedPriceNew(allMagazineList);
    }

    /**
     * Reloads the downloaded-magazine list from storage; setValidTexts calls this again whenever a
     * magazine's files are on disk, so a download finished since the last read is recognised.
     */
    private void updatePreviouslyDownloadedMagazines() {
        previouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList( Core.getInstance().getCoreSetup().getAppContext());
        if (previouslyDownloadedMagazines == null) {
            previouslyDownloadedMagazines = new ArrayList<>();
        }
    }

    /**
     * Opens a null slot at each ad position by moving the magazine there one place down, and keeps
     * storeList in step. The list grows during the loop, so each position is checked against the
     * grown list: rows [A,B] with an ad at 1 become [A,null,B] at i=1, and the loop goes on with B
     * at i=2.
     */
    public void setAds(List<AdDTO> _ads) {
        this._ads = _ads;
        // add extra item on listposition with AdPosition.hasAd == true
        for (int i = 0; i < allMagazineList.size(); i++) {
            AdPosition pos = AdManager.isAdOnPosition(_ads, i);
            if (pos.hasAd) {
                allMagazineList.add(i + 1, allMagazineList.get(i));
                allMagazineList.set(i, null);
                if (storeList != null) {
                    storeList.add(i + 1, storeList.get(i));
                    storeList.set(i, null);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return allMagazineList.size();
    }

    @Override
    public Object getItem(int position) {
        return allMagazineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row gets its own view type (one type when the list is empty), and getItemViewType
     * returns the position. The list therefore only hands getView a recycled view that was built
     * for that same position.
     */
    @Override
    public int getViewTypeCount() {
        if (allMagazineList.size() > 0) {
            return allMagazineList.size();
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Update view. used for refreshing every magazine item
     */
    public void updateView() {
        // Reloads the persisted download map before redrawing, so progress bars follow downloads
        // that were started or finished elsewhere.
        this.currentDownloadList =  FileUtility.getDownloadMagazineHashmap(Core.getInstance()
                .getCoreSetup().getAppContext());
        if (this.currentDownloadList == null) {
            this.currentDownloadList = new HashMap<>();
        }

        notifyDataSetChanged();
    }

    /**
     * Update price.
     *
     * @param downloadObject the download object
     * @param needUpdatePrice the need update price
     */
    public void updatePrice(MagazineDetailDto downloadObject, boolean needUpdatePrice) {
        // Copies the downloading flag to each row with the same id; nothing is redrawn here, and
        // with needUpdatePrice a new price round shows the loader and redraws through the
        // callbacks.
        if (downloadObject != null) {
            for (int i = 0; i < allMagazineList.size(); i++) {
                if (allMagazineList.get(i) != null && allMagazineList.get(i).id == downloadObject.id) {
                    allMagazineList.get(i).isDownloading = downloadObject.isDownloading;
                }
            }
        }

        if (needUpdatePrice) {
            getUpdatedPrice(allMagazineList);

        }
    }

    /**
     * Reset downloads.
     */
    public void resetDownloads() {
        // Replaces the download map with an empty one and persists it, then clears every row's
        // downloading flag and redraws, so all rows show their options instead of progress bars.
        currentDownloadList = new HashMap<>();
        FileUtility.addDownloadMagazine(mContext, currentDownloadList);

        for (int i = 0; i < allMagazineList.size(); i++) {
            if (allMagazineList.get(i) != null) {
                allMagazineList.get(i).isDownloading = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds one row. Ad slots get a freshly created ad view. Magazine rows reuse a tagged holder,
     * then set the header, cover, price, panel and progress state and the click handlers from the
     * entry at this position.
     */
    @Override
    public View getView(final int finalPos, View convertView, final ViewGroup parent) {
   count++;
        final ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The check with 0 as the third argument decides whether this position is an ad row, so no
        // magazine entry is read for it.
        AdPosition adPos = AdManager.isAdOnPosition(_ads, finalPos, 0);

        if (adPos.hasAd) {
            View adview = AdManager.createNewView(inflater, parent, adPos.ad, (Activity) mContext, false);
            adview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

            // A null tag makes the holder branch below inflate a fresh row if this view is ever
            // passed back as convertView.
            adview.setTag(null);
            return adview;
        }
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.magazine_content,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
            viewHolder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            viewHolder.magazineCoverIv = (ImageView) convertView.findViewById(R.id.magazine_cover_iv);
            viewHolder.previewBtn = (TextView) convertView.findViewById(R.id.preview_btn);
            viewHolder.detailsBtn = (TextView) convertView.findViewById(R.id.details_btn);
            viewHolder.shareBtn = (TextView) convertView.findViewById(R.id.share_btn);
            viewHolder.abboBtn = (TextView) convertView.findViewById(R.id.abbo_btn);
            viewHolder.downloadBtn = (TextView) convertView.findViewById(R.id.download_btn);
            viewHolder.group_abbo = (LinearLayout) convertView.findViewById(R.id.abbo_button_group);
            viewHolder.group_preview = (LinearLayout) convertView.findViewById(R.id.preview_button_group);
            viewHolder.group_share = (LinearLayout) convertView.findViewById(R.id.share_button_group);
            viewHolder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            viewHolder.magazineHeaderLl = (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
            viewHolder.allEditionsTv = (TextView) convertView.findViewById(R.id.all_editions);
            viewHolder.magazinePriceTv = (TextView) convertView.findViewById(R.id.magazine_price_tv);
            viewHolder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
            viewHolder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
            viewHolder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
            viewHolder.optionButtonsLl = (LinearLayout) convertView.findViewById(R.id.options_ll);
            viewHolder.downloadBar = (ProgressBar) convertView.findViewById(R.id.download_pb);
            viewHolder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);
            // Each clickable view carries the holder as its tag, so listeners reach the row's
            // views through v.getTag() instead of captured references.
            viewHolder.closeBtn.setTag(viewHolder);
            viewHolder.previewBtn.setTag(viewHolder);
            viewHolder.downloadBtn.setTag(viewHolder);
            viewHolder.magazineCoverIv.setTag(viewHolder);

            // Preview and share are hidden once at inflation; the flags are constants, so reused
            // rows keep the setting.
            if (CoreConstant.HideMagazinePreviewButton) {
                viewHolder.group_preview.setVisibility(View.GONE);
            }

            if (CoreConstant.HideMagazineShareButton) {
                viewHolder.group_share.setVisibility(View.GONE);
            }

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.downloadBtn.setEnabled(true);
        // Store mode takes the store name from the parallel storeList. Otherwise the magazine
        // title goes into the store-name field, the header is disabled so its click handler does
        // not fire, and the subscription group appears only when a promo URL is present.
        if (isStoreFirstMagazine) {
            viewHolder.storeNameTv.setText(storeList.get(finalPos).storeTitle);
            viewHolder.allEditionsTv.setVisibility(View.VISIBLE);

            viewHolder.magazineTitleTv.setText(allMagazineList.get(finalPos).title);
        } else {
            viewHolder.storeNameTv.setText(allMagazineList.get(finalPos).title);
            viewHolder.allEditionsTv.setVisibility(View.GONE);
            viewHolder.magazineHeaderLl.setEnabled(false);

            viewHolder.magazineTitleTv.setText("");

            viewHolder.group_abbo.setVisibility(View.GONE);
            if (allMagazineList.get(finalPos).PromoUrl != null && !allMagazineList.get(finalPos).PromoUrl.isEmpty()) {
                viewHolder.group_abbo.setVisibility(View.VISIBLE);
            }
        }

        // The cover stays invisible until a bitmap is set, either at once from the cache or from
        // the Picasso target when loading finishes.
        viewHolder.magazineCoverIv.setVisibility(View.INVISIBLE);
        Target target;
        if(map.containsKey(allMagazineList.get(finalPos).thumbnail)){
          viewHolder.magazineCoverIv.setImageBitmap(map.get(allMagazineList.get(finalPos).thumbnail));

          viewHolder.magazineCoverIv.setVisibility(View.VISIBLE);
        }
        else {
        // The target keeps this row's holder and position, and it caches the bitmap under this
        // position's thumbnail URL.
        target = new Target() {
          final ViewHolder holder=viewHolder;
              @Override
              public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                holder.magazineCoverIv.setImageBitmap(bitmap);
                map.put(allMagazineList.get(finalPos).thumbnail,bitmap);
                holder.magazineCoverIv.setVisibility(View.VISIBLE);
                holder.coverProgressBar.setVisibility(View.GONE );
              }
              @Override
              public void onBitmapFailed(Drawable errorDrawable) {
                holder.coverProgressBar.setVisibility(View.GONE);
              }


              @Override
              public void onPrepareLoad(Drawable placeHolderDrawable) {

                // Skips the loading spinner on the first getView call and for position 0.
                if(count>1 && finalPos !=0){
                holder.coverProgressBar.setVisibility(View.VISIBLE);}
              }
            };
          // Picasso keeps only a weak reference to a Target, so the holder also keeps the target
          // to hold it alive until the load completes.
          viewHolder.coverTarget = target;
          // When loading fails, onBitmapFailed only hides the spinner and does not set the error
          // drawable, so the cover stays invisible.
          Picasso.with(mContext)
                  .load(allMagazineList.get(finalPos).thumbnail)
                  .error(mContext.getResources().getDrawable(R.drawable.no_image_default))
                  .into(target);
        }
        // A row being downloaded, or the one whose id DownloadService is fetching, shows a zero
        // price and skips setValidTexts, so its download button text is not updated.
        if (allMagazineList.get(finalPos).isDownloading == false) {
            if (allMagazineList.get(finalPos).id != DownloadService.curDownloadId) {
                if (allMagazineList.get(finalPos).newPrice != null) {
                 // A newPrice of "-1" or null means no valid fresh price, so setValidTexts falls
                 // back to the stored price.
                 if(allMagazineList.get(finalPos).newPrice.equals("-1")) {
                   setValidTexts(viewHolder.magazinePriceTv, viewHolder.downloadBtn, allMagazineList.get(finalPos), false);
                 }else {
                   setValidTexts(viewHolder.magazinePriceTv, viewHolder.downloadBtn, allMagazineList.get(finalPos), true);
                 }
                }else{
                  setValidTexts(viewHolder.magazinePriceTv, viewHolder.downloadBtn, allMagazineList.get(finalPos), false);
                }

            } else {
                viewHolder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
            }
        } else {
            viewHolder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
        }
        // Only the row at currentCoverFlowPos shows the cover-flow panel in place of its content;
        // all other rows show their content.
        if (currentCoverFlowPos != finalPos ) {
            viewHolder.coverflowLl.setVisibility(View.GONE);
            viewHolder.coverFlowView.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.magazineContentLl.setVisibility(View.VISIBLE);
        } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.coverflowLl.setVisibility(View.VISIBLE);
                viewHolder.coverFlowView.setVisibility(View.VISIBLE);
                viewHolder.magazineContentLl.setVisibility(View.GONE);
        }
        // Boxed so the id can be built into the "magazine_<id>" key of the download map.
        final Long magazineId = allMagazineList.get(finalPos).id;
        if (!currentDownloadList.containsKey("magazine_" + magazineId.toString())) {
            viewHolder.downloadBar.setVisibility(View.GONE);
            viewHolder.optionButtonsLl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadBar.setVisibility(View.VISIBLE);
            viewHolder.optionButtonsLl.setVisibility(View.GONE);
        }
        // Opens the preview panel when online: flips to the panel, hides the cover flow, and hands
        // it and the progress bar to the listener with the magazine id. It then records this row
        // as currentCoverFlowPos and redraws, which closes any other open panel.
        viewHolder.previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder cfViewHolder = (ViewHolder) v.getTag();

                if (InternetUtility.isInternetAvailable(mContext)) {
                    Animator rightFlipAnimator = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
                    rightFlipAnimator.setTarget(cfViewHolder.coverflowLl);
                    rightFlipAnimator.start();
                    cfViewHolder.coverFlowView.setVisibility(View.INVISIBLE);
                    listItemClick.onListPreviewClicked(cfViewHolder.coverFlowView, cfViewHolder.progressBar, allMagazineList.get(finalPos).id);
                    currentCoverFlowPos = finalPos;
                    MagazineAdapter.this.notifyDataSetChanged();

                } else {
                    CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                }
            }
        });
        // The details, share and subscription clicks pass the row index; details and share also
        // pass the whole row list, which can contain null ad slots.
        viewHolder.detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(finalPos, allMagazineList);
            }
        });
        viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListShareClicked(finalPos, allMagazineList);
            }
        });
        viewHolder.abboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListAbboClicked(finalPos, allMagazineList.get(finalPos));

            }
        });
        // Picks the action from the button's current text, which setValidTexts wrote. The login
        // condition holds unless login is required for free magazines and the user is logged out.
        viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder mViewHolder = (ViewHolder) v.getTag();

                boolean app_login_satisfied = (!CoreConstant.loginRequiredForFreeMagazines || loggedIn );

                String buttonText = mViewHolder.downloadBtn.getText().toString();

                Log.d("EELCODBG", "buttonText "+buttonText);


                // The checks use contains and run in order. In the not-available case the dialog
                // appears exactly when login is unmet, because an unmet login already means
                // loggedIn is false; otherwise details open.
                if( buttonText.contains(mContext.getString(R.string.buy)) ){
                    listItemClick.onListDetailClicked(finalPos, allMagazineList);
                } else if( buttonText.contains(mContext.getString(R.string.login_buy)) && loggedIn==false ){

                    showLoginRequiredDialog();

                } else if( buttonText.contains(mContext.getString(R.string.not_available)) ){

                    // not logged in yet!
                    if ( loggedIn==false && app_login_satisfied==false ) {
                        showLoginRequiredDialog();
                    } else {

                        if( app_login_satisfied ) {
                            listItemClick.onListDetailClicked(finalPos, allMagazineList);
                        }

                    }
                }
                // Download and update need login met and a connection. The id is first added to
                // the download map and persisted, and the map value is the id's int value. The
                // redraw then swaps the row's buttons for the progress bar before the listener
                // starts the work.
                if ((buttonText.equalsIgnoreCase(mContext.getString(R.string.download) ) || buttonText.equalsIgnoreCase(mContext.getString(R.string.update)) )  && app_login_satisfied ) {

                    Log.d("EELCO", "DOWNLOAD uit download of update!!!"  );

                    if(InternetUtility.isInternetAvailable(mContext)) {



                        currentDownloadList.put("magazine_" + magazineId.toString(), magazineId.intValue());

                        FileUtility.addDownloadMagazine(mContext, currentDownloadList);
                        MagazineAdapter.this.notifyDataSetChanged();
                        listItemClick.onListDownloadClicked(finalPos, allMagazineList.get(finalPos), buttonText);
                    }
                    else{
                         CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                      }

                }

                // Runs separately from the branches above: any text other than read with login
                // unmet shows the login dialog, unless SetPriceNotAvailable is set.
                if((  !buttonText.equalsIgnoreCase( mContext.getString(R.string.read)   )  )     &&
                    !app_login_satisfied    &&
                    !CoreConstant.SetPriceNotAvailable
                    ) {

                    showLoginRequiredDialog();
                }

                // Read passes the tap to the same listener with the read text and leaves the
                // download map untouched.
                if( buttonText.equalsIgnoreCase( mContext.getString(R.string.read) ) ){
                    listItemClick.onListDownloadClicked(finalPos, allMagazineList.get(finalPos), buttonText);
                }
            }

        });
        // Opens the screen of this row's store after closing any open preview panel; it reads
        // storeList, and the header stays enabled only in store mode.
        viewHolder.magazineHeaderLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCoverFlowPos = -1;

                Intent intent = new Intent(mContext, StoreMagazineActivity.class);
                intent.putExtra("store_title", storeList.get(finalPos).storeTitle);
                intent.putExtra("store_key", storeList.get(finalPos).storeKey);
                mContext.startActivity(intent);
                CommonUtility.pushUpActivity(mContext);
            }
        });
        // Closes the preview panel: it resets currentCoverFlowPos without a redraw and, when the
        // flip ends, shows the content again and hides the panel and spinner.
        viewHolder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCoverFlowPos = -1;
               final ViewHolder cfViewHolder = (ViewHolder) v.getTag();
                Animator leftFlipAnimator = AnimatorInflater.loadAnimator(mContext,
                        R.anim.flip_right);
                leftFlipAnimator.setTarget(cfViewHolder.coverflowLl);
                leftFlipAnimator.start();
                leftFlipAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cfViewHolder.magazineContentLl.setVisibility(View.VISIBLE);
                        cfViewHolder.coverflowLl.setVisibility(View.INVISIBLE);
                        cfViewHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        viewHolder.magazineCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(finalPos, allMagazineList);
            }
        });
        // With paid magazines hidden, the row stays GONE until a price result has set
        // visibilityChecked and the price was found free.
        if (CoreConstant.HidePaidMagazines) {
            convertView.setVisibility(View.GONE);

            if (allMagazineList.get(finalPos).visibilityChecked && !allMagazineList.get(finalPos).hideMe) {
                convertView.setVisibility(View.VISIBLE);
            }

        }

            return convertView;
    }

    /**
     * Sets the price label and download button text for one entry. The button reads read when
     * index.xml and <id>.pdf exist, the id is in the downloaded list and version.txt matches the
     * entry's version; update when the versions differ; download when the files are there without
     * version.txt, or when the magazine is free; otherwise not available or the formatted price.
     * Example: version.txt holding 3 gives read for version 3 and update for version 4.
     */
    private void setValidTexts(final View magazinePriceTv, final View downloadBtn, final MagazineDetailDto magazineDetailObj, boolean isnewprice) {
       if (magazineDetailObj != null) {
            String priceToShow = isnewprice ? magazineDetailObj.newPrice : magazineDetailObj.price;
            if (magazineDetailObj.checkFree(priceToShow)) {
                ((TextView) magazinePriceTv).setVisibility(View.GONE);
            }

            // All three paths are in the folder given by CoreConstant.getMagazineFolder for this
            // id, and the pdf is named after the id.
            File downloadedMagazine = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
            File downloadedMagazinePdf = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
            File downloadedMagazineVersion = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
            boolean isMagazineDownloaded = false;

            // When both files exist the list is read again, so the loop below also finds a
            // download that finished since the last read.
            if (downloadedMagazine.exists() && downloadedMagazinePdf.exists()) {
                updatePreviouslyDownloadedMagazines();
            }
            if (previouslyDownloadedMagazines.size() > 0) {
                for (MagazineDetailDto magazine : previouslyDownloadedMagazines) {
                    if (magazineDetailObj.id == magazine.id) {
                        isMagazineDownloaded = true;
                        break;
                    }
                }
            }


            if (downloadedMagazine.exists() && downloadedMagazinePdf.exists() && isMagazineDownloaded) {
                String version = null;

                if (downloadedMagazineVersion.exists()) {
                    version = FileUtility.readFromFile(downloadedMagazineVersion);
                }
                if (version != null) {
                    // The text is trimmed first, so a trailing newline is accepted; content that
                    // is not an integer makes parseInt throw NumberFormatException out of getView.
                    int newVersion = Integer.parseInt(version.trim());
                    if (magazineDetailObj.version == newVersion) {
                        ((TextView) downloadBtn).setText(R.string.read);
                    } else {

                        ((TextView) downloadBtn).setText(R.string.update);
                    }
                } else {
                    ((TextView) downloadBtn).setText(R.string.download);
                }
            } else {
              Log.e("magazineadpater","== " + magazineDetailObj.checkFree(priceToShow));
             Log.e("magazineadpater","== " + priceToShow);
                        if (magazineDetailObj.checkFree(priceToShow)) {
                          ((TextView) downloadBtn).setText(R.string.download);
                         Log.e("magazineadpater","here  out side else== " );
                        }
               else {
                          Log.e("magazineadpater","here== " );
                            // SetPriceNotAvailable shows a not-available label instead of the
                            // price, and the download click turns that label into a details or
                            // login action.
                            if(CoreConstant.SetPriceNotAvailable){
                            Log.e("magazineadpater","here if== " );
                             ((TextView) downloadBtn).setText(R.string.not_available);
                            }
                           else {
                         ((TextView) downloadBtn).setText(CommonUtility.formatPrice(priceToShow, true));
                            Log.e("magazineadpater","here else== " );
                           }
                        }
                    }
            }
        }

    /**
     * Starts one GetPriceService request per entry through handLoopForPrice, and each request gets
     * its own reply handler.
     */
    private void getUpdatedPriceNew(final List<MagazineDetailDto> magazineObj) {

    for (int i = 0; i < magazineObj.size(); i++) {
      final int j = i;
      handLoopForPrice(j, magazineObj);
    }
  }

    /**
     * Sends the entry to GetPriceService with a Messenger for the reply, its index, and
     * magazine_position set to -1. The handler updates the captured entry object instead of the
     * returned index, so an entry that setAds has moved since still gets its price.
     */
    private void handLoopForPrice(final int index, final List<MagazineDetailDto> listObj) {
      final MagazineDetailDto item = listObj.get(index);
      // The no-argument Handler binds to the looper of the thread that creates it, so replies run
      // on the thread that built the adapter.
      Handler priceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

          Bundle bundle = msg.getData();
          MagazineDetailDto _download_obj = (MagazineDetailDto) bundle.get("download_object");
          int _index = bundle.getInt("index");

          Log.e("MagazineAdapter", "oldprice: " + item.price);
          // Overwrites the stored price with the service result for the requested entry. The row
          // is redrawn only when it is not in the download map.
          item.price = _download_obj.newPrice;
          Log.e("MagazineAdapter", "newldprice: " + item.price);
          if (currentDownloadList == null ||
                  !currentDownloadList.containsKey("magazine_" + item.id)) {

            String priceToShowTemp = "";
            if (CoreConstant.validateAPIPrices == false) {
              priceToShowTemp = item.price;
            } else {
              priceToShowTemp = item.newPrice;
            }
            notifyDataSetChanged();
          }
        }
      };
      Intent messageIntent = new Intent(mContext, GetPriceService.class);
      Messenger messenger = new Messenger(priceHandler);
      messageIntent.putExtra("messenger", messenger);
      messageIntent.putExtra("magazine_position", -1);
      messageIntent.putExtra("index", index);
      messageIntent.putExtra("download_object", listObj.get(index));
      mContext.startService(messageIntent);

    }
    /**
     * Requests a fresh price for each non-null entry through getPriceCall; nothing is requested
     * without a connection. The loader shown first is dismissed as soon as the requests are
     * issued. Every request passes isLast as true, so each result redraws the list.
     */
    private void getUpdatedPrice(List<MagazineDetailDto> magazineList) {

     if(!InternetUtility.isInternetAvailable(mContext)){
       Log.d("EELCO-PRICE","NO INTERNET ! ");
       return;
     }

      try {

        Log.d("EELCO-PRICE","getUpdatedPrice!? ");
          myLoader = ReaderConstants.showDialog(mContext);
          myLoader.show();
          myLoader.setCanceledOnTouchOutside(true);
        Messenger messenger = new Messenger(handler);

        for (int i = 0; i < magazineList.size(); i++) {
          if(magazineList.get(i)!=null){

            // Passes -1 for the edition and cover position, i as the row id, and true for isLast.
            getPriceCall(magazineList.get(i) , -1, -1, i,true);
          }
        }
        if (myLoader != null) {

          myLoader.dismiss();
        }
      } catch (Exception e) {
        // An exception shows a toast with its text and ends the loop, so the entries after it get
        // no request.
        Toast.makeText(mContext, "exception= "+e, Toast.LENGTH_SHORT).show();
        Log.e("exception= ","error= "+e + "  magazinelis= "+magazineList.size());
        e.printStackTrace();
      }
    }




    /**
     * Asks the user to log in. The login button has the core layout listener show the subscriber
     * screen in core_container_fl, which needs mContext to be a FragmentActivity; cancel just
     * closes the dialog.
     */
    private void showLoginRequiredDialog() {

      AlertDialog.Builder builder = new AlertDialog.Builder(mContext , AlertDialog.THEME_HOLO_LIGHT );
        builder.setTitle(mContext.getString(R.string.login_required_title));
        builder.setMessage(mContext.getString(R.string.login_required_message_alternate));
        builder.setPositiveButton(mContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner((FragmentActivity) mContext , R.id.core_container_fl , "subscriber");
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //click on cancel btn
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Views of one magazine row, looked up once at inflation and stored as the row's tag;
     * coverTarget keeps the pending Picasso target alive.
     */
    class ViewHolder {
        TextView magazineTitleTv;
        TextView storeNameTv;
        ImageView magazineCoverIv;
        TextView previewBtn;
        TextView detailsBtn;
        TextView shareBtn;
        TextView abboBtn;
        LinearLayout group_abbo;
        LinearLayout group_preview;
        TextView downloadBtn;
        TextView allEditionsTv;
        TextView magazinePriceTv;
        LinearLayout coverflowLl;
        CoverFlow coverFlowView;
        ImageButton closeBtn;
        LinearLayout magazineHeaderLl;
        ImageView closeIv;
        RelativeLayout magazineContentLl;
        ProgressBar downloadBar;
        LinearLayout optionButtonsLl;
        LinearLayout group_share;
        ProgressBar coverProgressBar;
        ProgressBar progressBar;
        Target coverTarget;
    }

  /**
   * Requests one magazine's price under the app's main store key, passing this adapter as the
   * listener, with the edition, cover position, row id and last flag.
   */
  void getPriceCall(MagazineDetailDto angleObject,      int _edition_ID,
                    int coverpos, int _objRowID, boolean isLast) {
    Magazine.getMagazinePrice(mContext,Core.getInstance().getCoreSetup()
                    .getVariableStoreMainKey(),
            angleObject.id, angleObject,
            _edition_ID, coverpos,
            _objRowID, isLast,this);
  }

  /**
   * Ignores the result; this adapter applies prices only in the extended callback.
   */
  @Override
  public void onGetPrice(String errorCode, MagazineDetailDto angleObject) {

  }

  /**
   * Applies one price result: it finds the row by id, stores newPrice, updates the hiding flags
   * and, for a last result, redraws and dismisses the loader two seconds later.
   */
  @Override
  public void onGetPrice(String errorCode, MagazineDetailDto angleObject, int id, int imgId, int cover_position, Boolean isLast)  {
 try {

   // The entry is looked up by id, because setAds may have moved it since the request. Any
   // exception is caught below, and that price is lost.
   for (int i = 0; i < allMagazineList.size(); i++) {
     if (allMagazineList.get(i) != null && allMagazineList.get(i).id == angleObject.id) {
       cover_position = i;
       break;
     }
   }
   // If no row has the id, the cover_position that was passed in is used as it is.
   allMagazineList.get(cover_position).newPrice = angleObject.newPrice;

   if (CoreConstant.HidePaidMagazines) {
     allMagazineList.get(cover_position).visibilityChecked = true;
     if (!allMagazineList.get(cover_position).checkFree(allMagazineList.get(cover_position).newPrice)) {
       allMagazineList.get(cover_position).hideMe = true;
     }
   }
   if( isLast ){
     MagazineAdapter.this.notifyDataSetChanged();
     if (myLoader != null) {
       // The delayed run dismisses only while the activity is not finishing; mContext must be an
       // Activity for the cast to succeed.
       new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
             Activity activity = (Activity) mContext;
             if (activity != null && !activity.isFinishing() && myLoader != null) {
                 myLoader.dismiss();

             }
         }
       }, 2000);
       }
     }

   }
   catch (Exception e){
     e.printStackTrace();
   }

  }



}
