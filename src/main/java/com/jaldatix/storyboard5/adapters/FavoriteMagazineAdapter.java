/*
 * Binds MagazineDetailDto items to grid cells for three list kinds chosen by listType: "favorite",
 * "pinpoint" and "magazine". Each cell gets a title and a subtitle, plus a thumbnail URL loaded
 * through the shared ImageLoader, with a progress bar shown while it loads. The share and read
 * buttons appear only when the magazine's files are on disk. Remove icons follow the static
 * MyMagazineFragment.isRemoveEnabled flag. Removing an item deletes it through FileUtility and
 * CacheBase and then calls the OnRemoveButtonClickListener. The adapter's own list changes only
 * through notifyGrid.
 */
package com.jaldatix.storyboard5.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.fragments.MyMagazineFragment;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.reader.CacheBase;

public class FavoriteMagazineAdapter extends BaseAdapter {
    private Activity mContext;
    private List<MagazineDetailDto> favoriteMagazineList;
    /**
     * listType is compared against fixed strings in getView. pageNumber is rewritten on each bind
     * of a pinpoint row, so it only ever holds the last such row's 1-based page.
     */
    private String listType, pageNumber;
    private OnRemoveButtonClickListener removeListener;


    public FavoriteMagazineAdapter(Activity context, List<MagazineDetailDto> favoriteMagazineList, String listType, OnRemoveButtonClickListener listener) {
        this.mContext = context;
        this.favoriteMagazineList = favoriteMagazineList;
        this.listType = listType;
        this.removeListener = listener;
    }

    /**
     * The given list replaces the old one outright rather than being merged, and the grid redraws
     * from it.
     */
    public void notifyGrid(List<MagazineDetailDto> magazineDtos){
        this.favoriteMagazineList = magazineDtos;
        notifyDataSetChanged();
    }

    /**
     * Nothing changes here apart from the redraw: each cell re-reads
     * MyMagazineFragment.isRemoveEnabled when it is bound again.
     */
    public void setRemoveButtonVisible(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favoriteMagazineList.size();
    }

    @Override
    public Object getItem(int position) {
        return favoriteMagazineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int currentPosition, View convertView, ViewGroup parent) {
        FavoriteViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.my_magazine_content, parent, false);
            viewHolder = new FavoriteViewHolder();

            // Initialize the View Holder Components.
            viewHolder.myFavoriteIv = (ImageView) convertView.findViewById(R.id.my_magazine_thumbnail_iv);
            viewHolder.myFavoriteTv = (TextView) convertView.findViewById(R.id.my_magazine_title_tv);
            viewHolder.pinpointPageTv = (TextView) convertView.findViewById(R.id.my_magazine_page_tv);
            viewHolder.publishedDateTv = (TextView) convertView.findViewById(R.id.my_magazine_published_date_tv);
            viewHolder.myFavoriteShareBtn = (Button) convertView.findViewById(R.id.my_magazine_share_btn);
            viewHolder.myFavoriteReadBtn = (Button) convertView.findViewById(R.id.my_magazine_read_btn);
            viewHolder.myFavoritePb = (ProgressBar) convertView.findViewById(R.id.my_magazine_pb);
            viewHolder.removeIv = (ImageView) convertView.findViewById(R.id.my_magazine_remove_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavoriteViewHolder) convertView.getTag();
        }

        viewHolder.myFavoriteTv.setText(favoriteMagazineList.get(currentPosition).title);
        // Only this check is case-sensitive. Favorite rows show the publisher minus its first two
        // characters, so "xyPress" shows as "Press", and a publisher shorter than two characters
        // throws. All other kinds show storeTitle instead.
        if(listType.equals("favorite")) {
            String publisher = favoriteMagazineList.get(currentPosition).publisher;
            viewHolder.publishedDateTv.setText(publisher.substring(2));
        }else{
            viewHolder.publishedDateTv.setText(favoriteMagazineList.get(currentPosition).storeTitle);
        }


        viewHolder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Long magazineID = favoriteMagazineList.get(currentPosition).id;
        String parentPath = CoreConstant.getMagazineFolder(magazineID.longValue());
        File file = new File(parentPath + "/" + magazineID + ".pdf");
        File file1 = new File(parentPath + "/version.txt");

        // The buttons are hidden unless both <id>.pdf and version.txt exist in the magazine
        // folder. INVISIBLE is used instead of GONE so they keep their space in the cell.
        if(!file.exists() || !file1.exists()){
            viewHolder.myFavoriteShareBtn.setVisibility(View.INVISIBLE);
            viewHolder.myFavoriteReadBtn.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.myFavoriteShareBtn.setVisibility(View.VISIBLE);
            viewHolder.myFavoriteReadBtn.setVisibility(View.VISIBLE);
        }

        // Visibility is set on every bind because recycled cells carry the previous row's state.
        if(MyMagazineFragment.isRemoveEnabled){
            viewHolder.removeIv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.removeIv.setVisibility(View.GONE);
        }

        // A one-element array lets the anonymous click listener below read the URL chosen here,
        // since Java lambdas and inner classes can only capture effectively final variables.
        String[] thumbnail = new String[1];

        if(listType.equalsIgnoreCase("pinpoint")){
            viewHolder.pinpointPageTv.setVisibility(View.VISIBLE);
            // The stored page number is 0-based, while the label shows it 1-based.
            int pageNum = favoriteMagazineList.get(currentPosition).pageNumber + 1;
            pageNumber = ""+pageNum;
            viewHolder.pinpointPageTv.setText("Page "+pageNumber);
            // The URL is first switched from thumb to background, and then every "1" in its last
            // path segment becomes the page number. For example, ".../thumb/1.jpg" with stored
            // page 4 becomes ".../background/5.jpg". A file name like "11.jpg" would become
            // "55.jpg".
            thumbnail[0] = favoriteMagazineList.get(currentPosition).thumbnail.replace("thumb", "background");
            int idx = thumbnail[0].lastIndexOf("/")+1;
            String pagePath = thumbnail[0].substring(0, idx);
            String back = thumbnail[0].substring(idx);
            String p = pagePath.concat(back.replace("1",pageNumber));
            thumbnail[0] = p;
        }else {
            viewHolder.pinpointPageTv.setVisibility(View.GONE);
            // Other kinds use the background image when the URL contains "thumb", and otherwise
            // use the URL unchanged.
            if (favoriteMagazineList.get(currentPosition).thumbnail.contains("thumb")) {
                thumbnail[0] = favoriteMagazineList.get(currentPosition).thumbnail.replace("thumb", "background");
            } else {
                thumbnail[0] = favoriteMagazineList.get(currentPosition).thumbnail;
            }
        }



            // The progress bar is shown when loading starts and hidden on every outcome (complete,
            // failed or cancelled).
            ImageLoader.getInstance().displayImage(thumbnail[0], viewHolder.myFavoriteIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewHolder.myFavoritePb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    viewHolder.myFavoritePb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.myFavoritePb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    viewHolder.myFavoritePb.setVisibility(View.GONE);
                }
            });


        if(thumbnail[0] == null){
            viewHolder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
        }


        // Listeners are set again on every bind because the views are recycled. Each one captures
        // this bind's currentPosition and thumbnail.
        viewHolder.myFavoriteShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(InternetUtility.isInternetAvailable(mContext)) {
                    InternetUtility.share(mContext, favoriteMagazineList.get(currentPosition).title, "", thumbnail[0], favoriteMagazineList.get(currentPosition).title);
                }else {
                    CommonUtility.showToast(mContext, mContext.getString(R.string.no_internet_connection));
                }
            }
        });

        viewHolder.myFavoriteReadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long magazineID = favoriteMagazineList.get(currentPosition).id;
                // The reader receives the stored 0-based page as a string. Unlike the visibility
                // check above, this click handler only requires the pdf to exist.
                int pinpointPage = favoriteMagazineList.get(currentPosition).pageNumber;
                File file1 = new File(CoreConstant.getMagazineFolder(magazineID.longValue())+"/"+magazineID+".pdf");
                if(file1.exists()){
                    CommonUtility.openMagazine(mContext, magazineID, CoreConstant.getMagazineFolder(), ""+pinpointPage);
                }
            }
        });

        // Each kind removes its own record: pinpoints delete the page entry and clear the
        // CacheBase pinpoint flag, downloaded magazines delete the record and the magazine folder,
        // and favorites delete the favorite entry. Any other listType does nothing and does not
        // notify.
        viewHolder.removeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listType.equalsIgnoreCase("pinpoint")){
                    int pinpointPage = favoriteMagazineList.get(currentPosition).pageNumber;
                    FileUtility.removePinpointMagazine(mContext, favoriteMagazineList.get(currentPosition), pinpointPage);
                    CacheBase.setPinpoint(mContext, favoriteMagazineList.get(currentPosition).id, pinpointPage, false);
                    if(removeListener != null)
                        removeListener.onRemoveClicked();
                }else if(listType.equalsIgnoreCase("magazine")) {
                    FileUtility.removeDownloadedMagazine(mContext, favoriteMagazineList.get(currentPosition));
                    // This path joins the folder and the id with no separator, whereas the
                    // existence checks above insert "/".
                    FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder()+favoriteMagazineList.get(currentPosition).id));
                    if(removeListener != null)
                        removeListener.onRemoveClicked();
                }else if(listType.equalsIgnoreCase("favorite")){
                    FileUtility.removeFavoriteMagazine(mContext, favoriteMagazineList.get(currentPosition));
                    if(removeListener != null)
                        removeListener.onRemoveClicked();
                }
            }
        });

        return convertView;
    }

    // Initialize the View Holder.
    class FavoriteViewHolder {
        ImageView myFavoriteIv, removeIv;
        TextView myFavoriteTv, DescriptionTv, publishedDateTv, pinpointPageTv;
        Button myFavoriteShareBtn, myFavoriteReadBtn;
        ProgressBar myFavoritePb;
    }
}
