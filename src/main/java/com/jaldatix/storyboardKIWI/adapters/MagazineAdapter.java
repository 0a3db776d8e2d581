/*
 * Feeds a list view with magazine rows, each showing a cover, titles, a price label, a download
 * button whose text depends on the files on disk, and a preview face for a cover flow, with
 * advertisement rows placed among them. Construction loads the persisted map of downloads in
 * progress, the login state and the stored list of downloaded magazines, then starts one
 * GetPriceService per magazine. Each service reply reaches the handler through a Messenger, which
 * stores the new price and the hide flags; the reply marked last triggers a redraw and later
 * dismisses the loading dialog. getView builds either an ad view or a magazine row and wires click
 * listeners that forward to OnListItemClick. The static currentCoverFlowPos is the one piece of
 * state that decides which row shows its preview face.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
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
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.listener.OnListItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.jaldatix.ReaderConstants;

public class MagazineAdapter extends BaseAdapter {

    /**
     * Caches one row's child views; the holder is stored as the row's tag and as the tag of the
     * close, preview, download and cover views, so a click listener can get the holder back from
     * the clicked view.
     */
    class ViewHolder {
        TextView storeNameTv;
        TextView magazineTitleTv;
        ImageView magazineCoverIv, closeIv;
        TextView previewBtn, detailsBtn, shareBtn, abboBtn, downloadBtn;
        LinearLayout group_preview, group_share, coverflowLl, magazineHeaderLl, group_abbo, optionButtonsLl;
        TextView allEditionsTv, magazinePriceTv;
        RelativeLayout magazineContentLl;
        CoverFlow coverFlowView;
        ImageButton closeBtn;
        ProgressBar downloadBar;
        ProgressBar coverProgressBar;
        ProgressBar progressBar;
    }
    
    /**
     * Index of the row whose preview face is open, or -1 for none; it is static, so all adapter
     * instances share it. The preview click sets it, while the header and close clicks reset it to
     * -1.
     */
    public static int currentCoverFlowPos = -1;
    private Context mContext;
    private OnListItemClick listItemClick;
    private boolean isStoreFirstMagazine;
    private List<StoreDto> storeList;
    private boolean loggedIn = false;
    private String magazineTitle;
    /**
     * Keys have the form "magazine_<id>" and map to the id as an int; a row whose key is present
     * shows the download bar instead of its option buttons. The map is written to storage through
     * FileUtility.addDownloadMagazine whenever it changes here.
     */
    public HashMap<String, Integer> currentDownloadList;
    /**
     * Stays null until setAds is called; both setAds and getView pass it to
     * AdManager.isAdOnPosition.
     */
    private List<AdDTO> _ads = null;
    /**
     * Cover bitmaps keyed by thumbnail URL, filled when the image loader finishes; a hit lets
     * getView set the bitmap at once instead of loading it again.
     */
    Map<String, Bitmap> map = new HashMap<String, Bitmap>();
    
    /**
     * Row data; after setAds, a null entry marks a slot that getView fills with an advertisement.
     */
    private List<MagazineDetailDto> allMagazineList;
    /**
     * Loading dialog shown while prices are fetched; it is dismissed 2 s after the last reply, or
     * at once when there is nothing to fetch.
     */
    private Dialog myLoader;
    /**
     * Never null once a constructor finishes, because updatePreviouslyDownloadedMagazines replaces
     * null with an empty list.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private boolean hasInternet = true;
    private List<Integer> selectedCategoryFilters;
    
    /**
     * Receives one message per GetPriceService reply; its Bundle carries "download_object" (the
     * magazine with newPrice filled), "magazine_position" (the index sent with the request) and
     * "isLast".
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            try {
                data = msg.getData();
                
                MagazineDetailDto mDownloadMagazine = (MagazineDetailDto) data.get("download_object");
                // The index sent with a request can be stale, because setAds shifts entries after
                // the requests go out. Example: [A,B,C] with an ad at 1 becomes [A,null,B,C], so a
                // reply for C sent with index 2 finds B there and the scan moves it to 3.
                int magazine_position = findMagazinePosition(mDownloadMagazine.id, data.getInt("magazine_position"));
                allMagazineList.get(magazine_position).newPrice = mDownloadMagazine.newPrice;
                // When paid magazines are hidden, each reply marks its row as checked, and as
                // hidden if the new price is not free; getView keeps a row GONE until both flags
                // allow it.
                if (CoreConstant.HidePaidMagazines) {
                    allMagazineList.get(magazine_position).visibilityChecked = true;
                    if (!allMagazineList.get(magazine_position).checkFree(allMagazineList.get(magazine_position).newPrice)) {
                        allMagazineList.get(magazine_position).hideMe = true;
                    }
                }
                
                // if last index
                if (data.getBoolean("isLast", false)) {
                    // Earlier replies only change the data; the redraw happens once, on the
                    // message flagged last.
                    notifyDataSetChanged();
                    
                    if (myLoader != null) {
                        // The dismiss is delayed by 2000 ms, and the run method checks myLoader
                        // for null again when it fires.
                        Handler myHandler = new Handler();
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }
                
            } catch (Exception e) {
                // Any failure, such as a missing bundle entry or an index out of range, is printed
                // and that reply is dropped.
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Single-store mode keeps the caller's list object itself, so the null slots that setAds
     * inserts also appear in it; storeList is left null here, and setAds checks for that.
     */
    public MagazineAdapter(Context mContext, List<MagazineDetailDto> allMagazineList, String magazineTitle, OnListItemClick listItemClick, boolean isStoreFirstMagazine) {
        Log.e("here", "fdfdfdfdfdfdfd");
        hasInternet = InternetUtility.isInternetAvailable(mContext);
        this.mContext = mContext;
        this.selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        this.allMagazineList = allMagazineList;
        this.listItemClick = listItemClick;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.magazineTitle = magazineTitle;
        sharedConstructor();
    }
    
    /**
     * Multi-store mode shows only the first magazine of each non-empty inner list and pairs it
     * with a store. Null entries in storelist are removed first, and the outer index picks from
     * the compacted stores. Example: stores [S0,null,S1] with lists [[a],[b],[]] give rows a/S0
     * and b/S1; an index beyond the compacted list gets a null store.
     */
    public MagazineAdapter(Context mContext, List<List<MagazineDetailDto>> allMagazineList, List<StoreDto> storelist, OnListItemClick listItemClick,
            boolean isStoreFirstMagazine) {
        
        Log.e("here", "here1==");
        hasInternet = InternetUtility.isInternetAvailable(mContext);
        this.mContext = mContext;
        
        // Kept parallel to allMagazineList, so storeList.get(i) is the store of row i; setAds
        // inserts a null here at each ad slot to keep them aligned.
        storeList = new ArrayList<StoreDto>();
        this.listItemClick = listItemClick;
        this.isStoreFirstMagazine = isStoreFirstMagazine;
        this.selectedCategoryFilters = MagazineFilter.getSelectedFilters(mContext);
        // The caller's ad placeholders (null stores) are skipped; setAds places them again.
        List<StoreDto> stores = new ArrayList<StoreDto>();
        for (StoreDto store : storelist) {
            if (store != null)
                stores.add(store);
        }
        this.allMagazineList = new ArrayList<MagazineDetailDto>();
        for (int i = 0; i < allMagazineList.size(); i++) {
            if ((allMagazineList.get(i)) != null) {
                if ((allMagazineList.get(i)).size() > 0) {
                    this.allMagazineList.add((allMagazineList.get(i)).get(0));
                    storeList.add(i < stores.size() ? stores.get(i) : null);
                }
            }
        }
        sharedConstructor();
    }
    
    /**
     * Shared setup that needs allMagazineList and mContext already assigned, because
     * getUpdatedPrice sends one request per entry and shows its dialog on mContext.
     */
    private void sharedConstructor() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        
        // Nothing persisted yields null; an empty map lets later containsKey and put calls go
        // ahead.
        if (currentDownloadList == null) {
            currentDownloadList = new HashMap<String, Integer>();
        }
        
        getUpdatedPrice(allMagazineList);
        
        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
        
        updatePreviouslyDownloadedMagazines();
        
    }
    
    /**
     * Reloads the stored list of downloaded magazines; setValidTexts calls it again when a
     * magazine's files appear, so a download that just finished is recognised.
     */
    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> getPreviouslyDownloadedMagazines = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        
        if (getPreviouslyDownloadedMagazines == null)
            getPreviouslyDownloadedMagazines = new ArrayList<MagazineDetailDto>();
        previouslyDownloadedMagazines = getPreviouslyDownloadedMagazines;
        
    }
    
    /**
     * Returns position if it still holds the id; otherwise scans for the first entry with that id;
     * if none is found it returns position unchanged, which may be out of range and is then caught
     * by the handler.
     */
    private int findMagazinePosition(long id, int position) {
        if (position < allMagazineList.size() && allMagazineList.get(position) != null && allMagazineList.get(position).id == id)
            return position;
        for (int i = 0; i < allMagazineList.size(); i++) {
            if (allMagazineList.get(i) != null && allMagazineList.get(i).id == id)
                return i;
        }
        return position;
    }
    
    /**
     * For each index that AdManager marks, the magazine there is copied to i+1 and slot i set to
     * null, so the list grows by one. Example: [A,B] with an ad at 0 gives add(1,A) → [A,A,B],
     * then set(0,null) → [null,A,B]; the loop then tests index 1, which now holds A.
     */
    public void setAds(List<AdDTO> ads) {
        _ads = ads;
        
        for (int i = 0; i < allMagazineList.size(); i++) {
            AdPosition pos = AdManager.isAdOnPosition(_ads, i);
            if (pos.hasAd) {
                this.allMagazineList.add(i + 1, this.allMagazineList.get(i));
                allMagazineList.set(i, null);
                if (storeList != null)
                    storeList.add(i, null);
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
        
        // The row id is simply the position.
        return ((Integer) position).longValue();
    }
    
    /**
     * Re-reads the persisted download map, which other code may have changed, before redrawing so
     * download bars match storage.
     */
    public void updateView() {
        currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        
        if (currentDownloadList == null) {
            currentDownloadList = new HashMap<String, Integer>();
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Copies isDownloading to every entry with the same id; when isUpdated is true, it also
     * requests new prices for the whole list, which shows the loading dialog again.
     */
    public void updatePrice(MagazineDetailDto magazine, boolean isUpdated) {
        if (magazine != null) {
            for (int i = 0; i < allMagazineList.size(); i++) {
                if (allMagazineList.get(i) != null && allMagazineList.get(i).id == magazine.id) {
                    allMagazineList.get(i).isDownloading = magazine.isDownloading;
                }
            }
        }
        
        if (isUpdated)
            getUpdatedPrice(allMagazineList);
    }
    
    /**
     * Clears downloads in progress both in memory and in storage, and clears each magazine's
     * isDownloading flag before redrawing.
     */
    public void resetDownloads() {
        currentDownloadList = new HashMap<String, Integer>();
        FileUtility.addDownloadMagazine(mContext, currentDownloadList);
        for (int i = 0; i < allMagazineList.size(); i++) {
            if (allMagazineList.get(i) != null) {
                allMagazineList.get(i).isDownloading = false;
            }
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int finalPos, View convertView, final ViewGroup parent) {
        
        ViewHolder holder;
        
        // define layout Inflater
        LayoutInflater magazineLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // AD ITEM?
        AdPosition p = AdManager.isAdOnPosition(_ads, finalPos, 0);
        
        // An ad row gets a null tag, so the recycling check below never reuses it as a magazine
        // row.
        if (p.hasAd) {
            // show an advertisement
            View layout = AdManager.createNewView(magazineLayoutInflater, parent, p.ad, (Activity) mContext, false);
            // The ad view fills the cell in both directions.
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            layout.setTag(null);
            return layout;
            
        }
        
        // A recycled view is reused only if it carries a ViewHolder; otherwise a new magazine row
        // is inflated and its children are looked up once.
        if (convertView == null || convertView.getTag() == null) {
            // define the view
            convertView = magazineLayoutInflater.inflate(R.layout.magazine_content, parent, false);
            holder = new ViewHolder();
            holder.storeNameTv = (TextView) convertView.findViewById(R.id.store_name);
            holder.magazineTitleTv = (TextView) convertView.findViewById(R.id.magazine_title_tv);
            holder.magazineCoverIv = (ImageView) convertView.findViewById(R.id.magazine_cover_iv);
            holder.previewBtn = (TextView) convertView.findViewById(R.id.preview_btn);
            holder.detailsBtn = (TextView) convertView.findViewById(R.id.details_btn);
            holder.shareBtn = (TextView) convertView.findViewById(R.id.share_btn);
            holder.abboBtn = (TextView) convertView.findViewById(R.id.abbo_btn);
            holder.downloadBtn = (TextView) convertView.findViewById(R.id.download_btn);
            holder.group_abbo = (LinearLayout) convertView.findViewById(R.id.abbo_button_group);
            holder.group_preview = (LinearLayout) convertView.findViewById(R.id.preview_button_group);
            holder.group_share = (LinearLayout) convertView.findViewById(R.id.share_button_group);
            holder.magazineContentLl = (RelativeLayout) convertView.findViewById(R.id.magazine_content_ll);
            holder.magazineHeaderLl = (LinearLayout) convertView.findViewById(R.id.magazine_header_ll);
            holder.allEditionsTv = (TextView) convertView.findViewById(R.id.all_editions);
            holder.magazinePriceTv = (TextView) convertView.findViewById(R.id.magazine_price_tv);
            holder.coverflowLl = (LinearLayout) convertView.findViewById(R.id.coverflow_ll);
            holder.coverFlowView = (CoverFlow) convertView.findViewById(R.id.coverflow);
            holder.closeBtn = (ImageButton) convertView.findViewById(R.id.close_btn);
            holder.optionButtonsLl = (LinearLayout) convertView.findViewById(R.id.options_ll);
            holder.downloadBar = (ProgressBar) convertView.findViewById(R.id.download_pb);
            holder.coverProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cover_progress_bar);
            // These tags let the listeners further down take the holder from the clicked view,
            // whichever row it was bound to.
            holder.closeBtn.setTag(holder);
            holder.previewBtn.setTag(holder);
            holder.downloadBtn.setTag(holder);
            holder.magazineCoverIv.setTag(holder);
            
            // The preview and share groups are hidden only here, when the row is inflated; these
            // constants decide it for every row.
            if (CoreConstant.HideMagazinePreviewButton) {
                holder.group_preview.setVisibility(View.GONE);
            }
            if (CoreConstant.HideMagazineShareButton) {
                holder.group_share.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Recycled rows may carry a disabled state from before, so the button is enabled on every
        // bind.
        holder.downloadBtn.setEnabled(true);
        
        // In store-first mode the header shows the store name and the "all editions" link, with
        // the magazine title below. Otherwise the header shows the magazine title, is disabled,
        // and the subscription group appears only when PromoUrl is non-empty.
        if (isStoreFirstMagazine) {
            holder.storeNameTv.setText(storeList.get(finalPos).storeTitle);
            holder.allEditionsTv.setVisibility(View.VISIBLE);
            holder.magazineTitleTv.setText(allMagazineList.get(finalPos).title);
        }
        
        else {
            holder.storeNameTv.setText(allMagazineList.get(finalPos).title);
            holder.allEditionsTv.setVisibility(View.GONE);
            holder.magazineHeaderLl.setEnabled(false);
            holder.magazineTitleTv.setText("");
            holder.group_abbo.setVisibility(View.GONE);
            if (allMagazineList.get(finalPos).PromoUrl != null && !(allMagazineList.get(finalPos).PromoUrl.isEmpty())) {
                holder.group_abbo.setVisibility(View.VISIBLE);
            }
        }
        
        // Hidden until a bitmap is set, so a recycled row does not briefly show the cover from its
        // previous position.
        holder.magazineCoverIv.setVisibility(View.INVISIBLE);
        
        // A cache hit sets the bitmap synchronously and skips the loader and its progress bar.
        if (map.containsKey(allMagazineList.get(finalPos).thumbnail)) {
            holder.magazineCoverIv.setImageBitmap(map.get(allMagazineList.get(finalPos).thumbnail));
            holder.magazineCoverIv.setVisibility(View.VISIBLE);
        } else {
            // Final copy of the holder, so the anonymous listener can reach it.
            final ViewHolder holderz = holder;
            ImageLoader.getInstance().displayImage(allMagazineList.get(finalPos).thumbnail, holder.magazineCoverIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holderz.coverProgressBar.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holderz.coverProgressBar.setVisibility(View.GONE);
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    
                    // The cache key comes from finalPos, which was captured when this row was
                    // bound.
                    map.put(allMagazineList.get(finalPos).thumbnail, loadedImage);
                    holderz.magazineCoverIv.setVisibility(View.VISIBLE);
                    holderz.coverProgressBar.setVisibility(View.GONE);
                    
                    // A null thumbnail gets the default drawable as its background.
                    if (allMagazineList.get(finalPos).thumbnail == null)
                        holderz.magazineCoverIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
                    
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holderz.coverProgressBar.setVisibility(View.GONE);
                }
            });
        }
        
        // A magazine that is downloading, or is the one DownloadService is fetching now, shows a
        // zero price and skips setValidTexts, so its button keeps its previous text. Otherwise
        // newPrice is used unless it is null or "-1", which fall back to the catalog price; for
        // example, newPrice "-1" calls setValidTexts with isNewPrice false.
        if (!allMagazineList.get(finalPos).isDownloading) {
            if (allMagazineList.get(finalPos).id != DownloadService.curDownloadId) {
                if (allMagazineList.get(finalPos).newPrice != null) {
                    if (allMagazineList.get(finalPos).newPrice.equals("-1")) {
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(finalPos), false);
                    }
                    
                    else
                        setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(finalPos), true);
                    
                } else {
                    setValidTexts(holder.magazinePriceTv, holder.downloadBtn, allMagazineList.get(finalPos), false);
                }
            } else {
                holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
            }
        } else {
            holder.magazinePriceTv.setText(CommonUtility.getPriceWithCurrency("0.0"));
            
        }
        // Only the row matching currentCoverFlowPos shows the cover flow face; every other row
        // shows its content face.
        if (currentCoverFlowPos != finalPos) {
            
            holder.coverflowLl.setVisibility(View.GONE);
            holder.coverFlowView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.magazineContentLl.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.coverflowLl.setVisibility(View.VISIBLE);
            holder.coverFlowView.setVisibility(View.VISIBLE);
            holder.magazineContentLl.setVisibility(View.GONE);
        }
        
        final ViewHolder coverFlowViewHolder = holder;
        // Boxed id used to build the "magazine_<id>" key here and in the download listener.
        final Long magazineId = ((MagazineDetailDto) allMagazineList.get(finalPos)).id;
        
        // A key in the map means a download is in progress, so the progress bar replaces the
        // option buttons.
        if (currentDownloadList.containsKey("magazine_" + magazineId.toString())) {
            
            coverFlowViewHolder.downloadBar.setVisibility(View.VISIBLE);
            coverFlowViewHolder.optionButtonsLl.setVisibility(View.GONE);
        }
        
        else {
            coverFlowViewHolder.downloadBar.setVisibility(View.GONE);
            coverFlowViewHolder.optionButtonsLl.setVisibility(View.VISIBLE);
        }
        
        // Internet is checked when the button is clicked. The flip animation starts, the cover
        // flow stays invisible until the listener fills it using the view and progress bar passed
        // in, and the redraw folds any other open row back to its content face.
        holder.previewBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                ViewHolder vh = (ViewHolder) v.getTag();
                if (InternetUtility.isInternetAvailable(mContext)) {
                    
                    Animator flipLeft = AnimatorInflater.loadAnimator(mContext, R.anim.flip_left);
                    flipLeft.setTarget(vh.coverflowLl);
                    flipLeft.start();
                    
                    vh.coverFlowView.setVisibility(View.INVISIBLE);
                    
                    listItemClick.onListPreviewClicked(vh.coverFlowView, vh.progressBar, allMagazineList.get(finalPos).id);
                    currentCoverFlowPos = finalPos;
                    notifyDataSetChanged();
                    
                } else {
                    CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                }
            }
        });
        
        holder.detailsBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(finalPos, allMagazineList);
                
            }
        });
        
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listItemClick.onListShareClicked(finalPos, allMagazineList);
                
            }
        });
        
        holder.abboBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                listItemClick.onListAbboClicked(finalPos, allMagazineList.get(finalPos));
                
            }
        });
        
        // The action depends on the button's current text, which setValidTexts set. canProceed is
        // false only when free magazines need a login and the user is not logged in.
        holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.e("click", "download");
                
                String text = "";
                ViewHolder vh = (ViewHolder) v.getTag();
                
                boolean canProceed = !(CoreConstant.loginRequiredForFreeMagazines && !loggedIn) ? true : false;
                
                text = vh.downloadBtn.getText().toString();
                
                Log.d("EELCODBG", "buttonText " + text);
                
                // A label containing the buy text opens the details screen; the checks below still
                // run for that same click.
                if (text.contains(mContext.getString(R.string.buy))) {
                    listItemClick.onListDetailClicked(finalPos, allMagazineList);
                }
                
                // Download or Update starts only when canProceed is true and the device is online.
                if (canProceed && (text.equalsIgnoreCase(mContext.getString(R.string.download)) || text.equalsIgnoreCase(mContext.getString(R.string.update)))) {
                    
                    Log.d("EELCO", "DOWNLOAD from download or update!!!");
                    
                    if (InternetUtility.isInternetAvailable(mContext)) {
                        // The key is stored and persisted before the listener is called, so the
                        // redraw shows the download bar at once and a later updateView still finds
                        // the entry.
                        currentDownloadList.put("magazine_" + magazineId.toString(), magazineId.intValue());
                        FileUtility.addDownloadMagazine(mContext, currentDownloadList);
                        notifyDataSetChanged();
                        listItemClick.onListDownloadClicked(finalPos, allMagazineList.get(finalPos), text);
                        
                    } else {
                        CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_title));
                        // Set to true after the offline toast, so the login dialog below is not
                        // shown as well.
                        canProceed = true;
                    }
                    
                }
                
                // Any label other than Read reaches the dialog when canProceed is false; for
                // example, a buy label both opens details and shows the dialog.
                if (!text.equalsIgnoreCase(mContext.getString(R.string.read)) && !canProceed) {
                    showLoginRequiredDialog();
                }
                
                if (text.equalsIgnoreCase(mContext.getString(R.string.read))) {
                    // Read is forwarded with the same text, so the listener can tell reading from
                    // downloading.
                    listItemClick.onListDownloadClicked(finalPos, allMagazineList.get(finalPos), text);
                }
                
            }
        });
        
        // Clears the open preview and opens the store screen for this row's store from storeList.
        // In single-store mode the header was disabled during binding, so touches do not fire this
        // listener.
        holder.magazineHeaderLl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("mytag", "magazineHeaderLl onCLick: ");
                currentCoverFlowPos = -1;
                Intent intent = new Intent(mContext, StoreMagazineActivity.class);
                
                intent.putExtra("store_title", storeList.get(finalPos).storeTitle);
                intent.putExtra("store_key", storeList.get(finalPos).storeKey);
                mContext.startActivity(intent);
                CommonUtility.pushUpActivity(mContext);
            }
        });
        
        // Clears the open preview without a redraw. After the flip_right animation ends, the row
        // shows its content face again and hides the cover flow.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                currentCoverFlowPos = -1;
                ViewHolder vh = (ViewHolder) v.getTag();
                Animator flipRight = AnimatorInflater.loadAnimator(mContext, R.anim.flip_right);
                flipRight.setTarget(vh.coverflowLl);
                flipRight.start();
                flipRight.addListener(new Animator.AnimatorListener() {
                    
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Uses the holder captured at bind time; it is the same object as the tag
                        // read from the clicked view.
                        coverFlowViewHolder.magazineContentLl.setVisibility(View.VISIBLE);
                        coverFlowViewHolder.coverflowLl.setVisibility(View.INVISIBLE);
                        coverFlowViewHolder.progressBar.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        });
        
        holder.magazineCoverIv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listItemClick.onListDetailClicked(finalPos, allMagazineList);
                
            }
        });
        // With paid magazines hidden, the row stays GONE until the handler has checked its price
        // and left hideMe false; rows whose prices were never fetched stay hidden.
        if (CoreConstant.HidePaidMagazines) {
            convertView.setVisibility(View.GONE);
            if (allMagazineList.get(finalPos).visibilityChecked && !allMagazineList.get(finalPos).hideMe) {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
    
    /**
     * Chooses the price label and button text for one magazine. The new price or the catalog price
     * is picked, the label is hidden for free magazines, and the text then depends on index.xml
     * and <id>.pdf existing, on the id appearing in the stored download list, and on version.txt.
     * Example: with the files present and listed, version.txt "3" against version 4 gives Update,
     * and against version 3 gives Read; with no version.txt the text is Download.
     */
    private void setValidTexts(final View magazinePriceTv, final View downloadBtn, final MagazineDetailDto magazineDetailObj, boolean isNewPrice) {
        if (magazineDetailObj != null) {
            String price = "0";
            boolean isPreviouslyDownloaded = false;
            if (isNewPrice) {
                price = magazineDetailObj.newPrice;
            }
            
            else {
                price = magazineDetailObj.price;
            }
            if (magazineDetailObj.checkFree(price)) {
                ((TextView) magazinePriceTv).setVisibility(View.GONE);
            }
                        
            // All three paths are inside the folder that CoreConstant.getMagazineFolder returns
            // for this id.
            File indexFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/index.xml");
            File pdfFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/" + magazineDetailObj.id + ".pdf");
            File versionFile = new File(CoreConstant.getMagazineFolder(magazineDetailObj.id) + "/version.txt");
            
            // The stored list is re-read only when both files exist, so storage is not read again
            // for magazines that were never downloaded.
            if (indexFile.exists() && pdfFile.exists()) {
                updatePreviouslyDownloadedMagazines();
            }
            
            if (previouslyDownloadedMagazines.size() > 0) {
                for (MagazineDetailDto mDetail : previouslyDownloadedMagazines) {
                    if (magazineDetailObj.id == mDetail.id)
                        isPreviouslyDownloaded = true;
                }
            }
            if (indexFile.exists() && pdfFile.exists() && isPreviouslyDownloaded) {
                
                String versionString = "";
                if (versionFile.exists()) {
                    versionString = FileUtility.readFromFile(versionFile);
                } else {
                    versionString = null;
                }
                
                if (versionString != null) {
                    // The text is trimmed so that whitespace or a trailing newline in the file
                    // does not stop parseInt.
                    int versionNum = Integer.parseInt(versionString.trim());
                    if (magazineDetailObj.version != versionNum) {// show update button
                        ((TextView) downloadBtn).setText(R.string.update);
                    }
                    
                    else {
                        ((TextView) downloadBtn).setText(R.string.read);
                    }
                } else {
                    ((TextView) downloadBtn).setText(R.string.download);
                }
                
            }
            
            else {
                // Without a complete listed download, a paid magazine shows its formatted price on
                // the button and a free one shows Download.
                if (!magazineDetailObj.checkFree(price)) {// if magazine is paid
                    ((TextView) downloadBtn).setText(CommonUtility.formatPrice(price, true));
                } else {// show download button
                    ((TextView) downloadBtn).setText(R.string.download);
                }
            }
            
        }
    }
    
    /**
     * Offline, this returns before showing the dialog, so the handler never runs and the hide
     * flags stay unset. Online, it shows the loader and starts one GetPriceService per non-null
     * entry. Each request carries its index and a Messenger shared by all requests and bound to
     * handler, and the request at the final index is flagged isLast.
     */
    private void getUpdatedPrice(List<MagazineDetailDto> magazineList) {
        if (!InternetUtility.isInternetAvailable(mContext)) {
            Log.d("EELCO-PRICE", "NO INTERNET ! ");
            return;
        }
        try {
            Log.d("EELCO-PRICE", "getUpdatedPrice!? ");
            myLoader = ReaderConstants.showDialog(mContext);
            myLoader.show();
            // Touching outside the loading dialog cancels it.
            myLoader.setCanceledOnTouchOutside(true);
            
            Messenger messenger = new Messenger(handler);
            for (int i = 0; i < magazineList.size(); i++) {
                if (magazineList.get(i) != null) {
                    MagazineDetailDto mDownloadMagazine = magazineList.get(i);
                    Intent downloadIntent = new Intent(mContext, GetPriceService.class);
                    downloadIntent.putExtra("download_object", mDownloadMagazine);
                    downloadIntent.putExtra("magazine_position", i);
                    
                    // if last index
                    if (i == magazineList.size() - 1)
                        downloadIntent.putExtra("isLast", true);
                    else
                        downloadIntent.putExtra("isLast", false);
                    
                    downloadIntent.putExtra("messenger", messenger);
                    mContext.startService(downloadIntent);
                    
                }
            }
            
            // An empty list sends no requests, so no reply would ever dismiss the loader; it is
            // dismissed here instead.
            if (magazineList.size() == 0) {
                if (myLoader != null)
                    myLoader.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Shows the login-required alert; both of its buttons only cancel the dialog.
     */
    private void showLoginRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(mContext.getString(R.string.login_required_title));
        builder.setMessage(mContext.getString(R.string.login_required_message_alternate));
        
        builder.setPositiveButton(mContext.getString(R.string.login_button), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                dialog.cancel();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                
                dialog.cancel();
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }
}
