/*
 * Binds the magazine cells of one horizontal row: each cell shows a cover image and a status text
 * that reads as downloading, read, update, buy with a price, login-to-download or plain download.
 * onBindViewHolder tags the cell's views with "position,row", loads the cover from the network or
 * from the file cache, and calls checkDownloadingStatus. That method either marks an in-progress
 * download or calls setValidText, which decides between the read/update and the price-based texts
 * using files in the magazine folder. When no price is stored yet, getUpdatedPrice fetches one in
 * the background. It then reruns setValidText on the main thread, but only if the cell still shows
 * the same position.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row position given by the outer adapter is stored in count and becomes the second half of
 * every cell tag.
 */
public class KiwiRowCellAdapter extends RecyclerView.Adapter<KiwiRowCellAdapter.KiwiRowCellAdapterViewHolder> {
  List<MagazineDetailDto> articles;
  /**
   * Shared by all cells of this adapter and only reloaded in setValidText when a magazine's
   * index.xml and PDF both exist, so a cell can read a list that was loaded for another cell.
   */
  private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<MagazineDetailDto>();

  Map<String, String> mapper = new HashMap<String, String>();
  Context context;
  int count;
  CellClickListner listner;
  
  KiwiRowCellAdapter(Context context, List<MagazineDetailDto> articles, int count, CellClickListner listner) {
    this.articles = articles;
    this.count = count;
    this.context = context;
    this.listner=listner;
  }
  private boolean fontChangeManual = CoreConstant.FontChangeCore;
  private String[] fontsList = CoreConstant.FontsListCore;
  public class KiwiRowCellAdapterViewHolder extends RecyclerView.ViewHolder { // CellHolder
    ImageView imageView;
    TextView hlv_item_text_type;
    TextView hlv_item_text_bg;
    ImageView imageview_bg;
    RelativeLayout relativeLayout_item;
      LinearLayout ll_download_or_not;

      public KiwiRowCellAdapterViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.list_item_hlv);
      hlv_item_text_type = (TextView) itemView.findViewById(R.id.hlv_item_text_type);
      hlv_item_text_bg = (TextView) itemView.findViewById(R.id.hlv_item_text_bg);
      imageview_bg = (ImageView) itemView.findViewById(R.id.imageview_bg);
      relativeLayout_item = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_item);
      ll_download_or_not=(LinearLayout)itemView.findViewById(R.id.ll_download_or_not);
      // Inner holders read the outer adapter's font fields, which are set when the adapter is
      // constructed, before any holder exists.
      if(fontChangeManual&&fontsList.length>0){
        textRegular(hlv_item_text_type);
        textRegular(hlv_item_text_bg);}

        RelativeLayout rl_kiwi_magazine=(RelativeLayout) itemView.findViewById(R.id.rl_kiwi_magazine);
       
        // Removes the magazine frame background and zeroes the cover's margins; the cast requires
        // the cover image to sit inside a RelativeLayout in both cell layouts.
        if (KIWIConstants.RemoveBackgroundMagazines) {
            rl_kiwi_magazine.setBackgroundResource(0);

            //removing margin if any
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(params);
        }
    }
  }


  @Override
  public KiwiRowCellAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// Where to Declare and inflate X
    KiwiRowCellAdapterViewHolder holder = null;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = null;
    // Chooses between two cell layouts; both need every view the holder looks up, since binding
    // uses them without null checks.
    if (KIWIConstants.EditiesFragmentOnlyImageCell) {
        view = inflater.inflate(R.layout.horizontal_listview_item_only_image, parent, false);
    } else {
        view = inflater.inflate(R.layout.horizontal_listview_item, parent, false);
    }

    holder = new KiwiRowCellAdapterViewHolder(view);
    return holder;
  }
  
  public void onBindViewHolder(final KiwiRowCellAdapterViewHolder holder, int position) { // Binding Values in Views

    // The background image's view id is set to the cell position, and that id is passed on as
    // imgid.
    holder.imageview_bg.setId(position);
    String thumbnail = articles.get(position).thumbnail;
    MagazineDetailDto dto = (MagazineDetailDto) articles.get(position);
    // Runs before the tags below are set; the synchronous path never reads them, and the async
    // price path reads the tag later, on the main thread.
    checkDownloadingStatus(dto, holder.hlv_item_text_type,holder.hlv_item_text_bg, holder.imageview_bg, null,holder.ll_download_or_not,position,holder.imageview_bg.getId());

      Log.d("mytag", "Count: "+count);
           // Each tag encodes cell and row; cell 5 in row 2 gets "5,2", which lets the listener
           // tell which magazine was clicked.
           holder.hlv_item_text_type.setTag(position + "," + count);

       holder.imageView.setTag(position + "," + count);
    
      try {

          // When a selected edition id is set and matches this magazine, the click listener fires
          // during binding as if the cover had been tapped, and it fires again on every rebind of
          // that cell. A non-numeric id makes parseLong throw, and the catch below only logs it.
          if (!Editiesfragment.editionID.isEmpty()) {
              Log.d("mytag", "KiwiRowCellAdapter editionID: " + Editiesfragment.editionID);

              if (dto.id == Long.parseLong(Editiesfragment.editionID)) {
                  listner.onCellClicked(holder.imageView);
              }
          }else{
              Log.d("mytag", "KiwiRowCellAdapter editionID: Empty");

          }
      }catch (Exception ex){
          ex.printStackTrace();
          Log.d("mytag", "KiwiRowCellAdapter: EXC:"+ex);
      }
      holder.imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              listner.onCellClicked(v);
          }
      });
      holder.ll_download_or_not.setTag(position+","+count);


    // For id 123 the URL is imageUrl + "?ID=123&W=" + widthOfCoverImage + "&stamp=info".
    String lURL= CoreConstant.imageUrl+"?ID="+articles.get(position).id+"&W="+CoreConstant.widthOfCoverImage+"&stamp=info";
    // The placeholder is set first so that a recycled holder does not keep showing the previous
    // cover while the new one loads.
    holder.imageView.setImageResource(R.drawable.no_image_default);
    
    if (InternetUtility.isInternetAvailable(context)){
      Picasso.with(context).load(lURL).into(holder.imageView);
    }
    else{
      // Offline, the cover is read from the local file cache keyed by the magazine id; the cast
      // requires the context to be an Activity.
      Picasso.with(context).load(PicassoCache.getFromFileCahce((Activity) context,articles.get(position).id+"")).into(holder.imageView);
    }

  }
  /**
   * Function check Already download or not and also check magazine update available or not. accordingly set the value.
   * @param magazineObj current magazine
   * @param textview Textview download button
   * @param iv Image view update button
   * @param llv downloading progressbar
   * @param id current item id
   * @param imgid Imageview id for tablet
   */
  private void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textview, TextView tv_bg_download,
                                      ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id,int imgid) {
    // A download is in progress when the hashmap holds "magazine_<id>", for example "magazine_42".
    // In that case only the text changes, and setValidText is skipped.
    HashMap<String, String> downloadMagazineHashMap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup()
            .getAppContext());
    if (downloadMagazineHashMap != null
            && downloadMagazineHashMap.containsKey("magazine_"
            + magazineObj.id)) {
      textview.setText(R.string.downloading);
    } else {
      // A missing price or "-1" means no fetched price yet: the cell is first labelled from the
      // base price and then refreshed once the fetched price arrives. Because the fetched price is
      // stored on the dto, later binds take the else branch directly.
      if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
        setValidText(magazineObj, false, textview,tv_bg_download, iv, llv,ll_download_or_not ,id,imgid);
        if (InternetUtility.isInternetAvailable(context)) {
          getUpdatedPrice(magazineObj, textview,tv_bg_download, iv, llv,ll_download_or_not , id,imgid);
        }
      } else {
        setValidText(magazineObj, true, textview,tv_bg_download, iv, llv,ll_download_or_not, id,imgid);
      }

    }
  }
  /**
   * Function get updated magazine price and according to new price check status
   * @param magazineObj
   * @param textview Textview download button
   * @param iv Image view update button
   * @param llv downloading progressbar
   * @param id current item id
   * @param imgid Imageview id for tablet
   */
  private void getUpdatedPrice(final MagazineDetailDto magazineObj,
                               final TextView textView, final TextView tv_bg_download,
                               final ImageView iv,final LinearLayout llv,final LinearLayout ll_download_or_not, final int id, final int imgid) {

    Magazine.getMagazinePriceUsingThreadQueue(context, Core.getInstance().getCoreSetup()
                    .getVariableStoreMainKey(), magazineObj.id, magazineObj,
            new Magazine.OnGetMagazinePriceListener() {

              @Override
              public void onGetPrice(String price, MagazineDetailDto magazine) {
                // Stored on the shared dto before posting, so later binds of this magazine skip
                // the fetch.
                magazineObj.newPrice = price;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    // The holder may have been rebound to another position while the price was
                    // loading; only the cell still showing this position is updated.
                    if (!(id + "," + count).equals(ll_download_or_not.getTag())) {
                      return;
                    }
                    setValidText(magazineObj, true, textView, tv_bg_download, iv, llv,ll_download_or_not, id,imgid);
                  }
                });

              }
            });
  }

  /**
   * Update previously already downloaded magazine list
   */
  private void updatePreviouslyDownloadedMagazines() {
    List<MagazineDetailDto> downloadedMagazineList = FileUtility
            .getDownloadedMagazineList(Core.getInstance().getCoreSetup()
                    .getAppContext());
    // A null list becomes an empty one, so the size checks below never see null.
    previouslyDownloadedMagazines = downloadedMagazineList == null ? new ArrayList<MagazineDetailDto>()
            : downloadedMagazineList;
    Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: " + previouslyDownloadedMagazines.size());
  }

  /**
   * Function set the valid text to button text and image validation
   * according to already downloaded magazine list
   * @param magazineDetailObj
   * @param isNewPrice
   * @param btn_download
   * @param iv
   * @param llv
   */
  private void setValidText(MagazineDetailDto magazineDetailObj, boolean isNewPrice,
                            TextView btn_download,TextView tv_bg_download, ImageView iv, LinearLayout llv,
                            LinearLayout ll_download_or_not,
                            int id,int imgid) {
    if (context == null ||  magazineDetailObj==null) {
      return;
    }

    // The magazine counts as downloaded only when index.xml and <id>.pdf exist in its folder and
    // its id also appears in the downloaded list.
    String dirPath = CoreConstant.getMagazineFolder(magazineDetailObj.id);
    File file = new File(dirPath + "/index.xml");
    File pdfFile = new File(dirPath + "/"+magazineDetailObj.id+".pdf");
    File version = new File(dirPath + "/version.txt");
    if (file.exists() && pdfFile.exists()) {
      updatePreviouslyDownloadedMagazines();
    }
    Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif"
            + previouslyDownloadedMagazines.size());

    boolean isDownloaded = false;

    if (previouslyDownloadedMagazines.size() > 0) {
      for (MagazineDetailDto detailDto : previouslyDownloadedMagazines) {
        if (magazineDetailObj.id == detailDto.id) {
          isDownloaded = true;
          break;
        }
      }
    }

    // For a downloaded magazine, the stored version from version.txt is compared with the dto's
    // version. If they match, the cell shows read (or the custom title) with the download tint. If
    // they differ, it shows update with the update tint. If version.txt is missing, the text stays
    // as it was.
    if (file.exists() && pdfFile.exists() && isDownloaded) {
      String data = null;
      if (version.exists()) {
        data = FileUtility.readFromFile(version);
      }
      if (data != null) {
        // Leading and trailing whitespace, such as a trailing newline in the file, is trimmed
        // before parsing.
        int currentVersion = Integer.parseInt(data.trim());

        if (magazineDetailObj.version == currentVersion) {

          if (KIWIConstants.showMagazinecustomTitles) {
            if (!magazineDetailObj.title.isEmpty()) {
              String ttl = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);

              if (btn_download != null) {
                btn_download.setText(ttl);
                Log.d("btn_download", "setValidText: READ " );
              } else {
                btn_download.setText(ttl);
                Log.d("btn_download", "setValidText: READ NULL ");

              }
            }
          } else {
            if (btn_download != null) {
              btn_download.setText(context.getString(R.string.read));
              Log.d("btn_download", "setValidText: READ " );

            } else {
              btn_download.setText(context.getString(R.string.read));
              Log.d("btn_download", "setValidText: READ NULL ");

            }

          }

          if (iv != null) {
              iv.setColorFilter(context.getResources().getColor(R.color.download_color));
            } else {
              iv.setColorFilter(context.getResources().getColor(R.color.download_color));
            }
        } else {

          btn_download.setText(context.getString(R.string.update));
          iv.setColorFilter(context.getResources().getColor(R.color.update_color));
        }
      }
      Log.e("EditiesFragemnt", "version: " + data);
    } else {
      // The fetched newPrice is used only when isNewPrice is true and API price validation is on;
      // otherwise the dto's base price is used, even after a fetch.
      String price;
      if (isNewPrice) {
        if (!CoreConstant.validateAPIPrices) {
          price = magazineDetailObj.price;
        } else {
          price = magazineDetailObj.newPrice;
        }
      } else {
        price = magazineDetailObj.price;
      }
      // The chosen price picks the label: negative prices show the login-to-download text,
      // non-free prices show the buy text with the formatted price at size 12, and free prices
      // show download. With custom titles on, each case shows the custom title instead, or leaves
      // the text unchanged when the title is empty.
      if (magazineDetailObj.checkNegative(price)) {
        if (KIWIConstants.showMagazinecustomTitles) {
          if (!magazineDetailObj.title.isEmpty()) {
            String ttl = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
            if (btn_download != null) {
              btn_download.setText(ttl);
              
            } else {
              btn_download.setText(ttl);
              
            }

          }
        } else {
          if (btn_download != null) {
            btn_download.setText(context.getString(R.string.download_login));
            
          } else
            btn_download.setText(context.getString(R.string.download_login));
        }
      } else if (!magazineDetailObj.checkFree(price)) {
        if (KIWIConstants.showMagazinecustomTitles) {
          if (!magazineDetailObj.title.isEmpty()) {
            String ttl = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
            if (btn_download != null) {
              btn_download.setText(ttl);
              
            } else {
              btn_download.setText(ttl);
              
            }
          }
        } else {
          if (btn_download != null) {
            btn_download.setTextSize(12);
            btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));

          } else
            
            btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));

            Log.e("priceigs", btn_download.getText().toString());
          }
        
      } else {
        if (KIWIConstants.showMagazinecustomTitles) {
          if (!magazineDetailObj.title.isEmpty()) {
            String ttl = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
            if (btn_download != null) {
              btn_download.setText(ttl);
              
            } else {
              btn_download.setText(ttl);
              
            }
          }
        } else {
          if (btn_download != null) {
            btn_download.setText(context.getString(R.string.download));
            
          } else
            btn_download.setText(context.getString(R.string.download));
        }
      }
    }
    // The content description mirrors whatever text was set, so accessibility services announce
    // the cell's current status.
    ll_download_or_not.setContentDescription(btn_download.getText().toString());
    Log.d("btn_download", "setValidText: "+magazineDetailObj.title+"::::"+btn_download.getText().toString());
  }


  public int getItemCount() {
    // A row without a cell list gets a null list and reports zero cells.
    return articles == null ? 0 : articles.size();
  }
  
  private void textRegular(TextView txt) {
    txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[0]));
  }
  
  /**
   * Implemented by the screen hosting the rows; onCellClicked receives the cover view whose tag is
   * "position,row".
   */
  public interface CellClickListner
  {
    public void onCellClicked(View v);
      /**
       * Implementers must also provide a status check with the same parameters as the adapter's
       * private checkDownloadingStatus.
       */
      void checkDownloadingStatus(MagazineDetailDto magazineObj,
                                  TextView textview,TextView tv_bg_download,
                                  ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid);
  }
}
