/*
 * Fills a grid with pinpointed magazine pages held in a map whose keys combine a magazine id and a
 * page number. Each cell shows the title, the page number taken from its key and a page image
 * whose URL is derived from the magazine's thumbnail URL. The image is loaded through Universal
 * Image Loader, with a spinner shown while loading. Share, read and remove actions are bound per
 * cell. notifyGrid swaps the map and rebuilds the position order, and setRemoveButtonVisible
 * toggles the remove icon on every cell before a redraw.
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

import java.io.File;
import java.util.HashMap;

public class PinpointMagazineAdapter extends BaseAdapter {

    private Activity mContext;
    private HashMap<String, MagazineDetailDto> pinpointMap;
    /**
     * Shared by all getView calls and overwritten on each one, so it only refers to the row
     * currently being bound.
     */
    private FavoriteViewHolder holder;
    private boolean isPinpoint;
    private String[] keys;
    /**
     * Read on each getView, so a change takes effect on the redraw that setRemoveButtonVisible
     * triggers.
     */
    private boolean isVisible;

    public PinpointMagazineAdapter(Activity context, HashMap<String, MagazineDetailDto> pinpointMap) {
        this.mContext = context;
        this.pinpointMap = pinpointMap;
        // Grid positions follow this key array. It is taken from the map's key set here and in
        // notifyGrid, and getItem, getView and the remove click all index into it.
        keys = pinpointMap.keySet().toArray(new String[pinpointMap.size()]);
    }

    /**
     * Replaces the map reference, not its contents, and regenerates keys so that positions line up
     * with the new map before the grid redraws.
     */
    public void notifyGrid(HashMap<String, MagazineDetailDto> pinpointMap) {
        this.pinpointMap = pinpointMap;
        keys = pinpointMap.keySet().toArray(new String[pinpointMap.size()]);
        notifyDataSetChanged();
    }

    public void setRemoveButtonVisible(boolean imageVisible) {
        this.isVisible = imageVisible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the map while positions come from keys, so the two agree only once
        // keys has been rebuilt from the same map.
        return pinpointMap.size();
    }

    @Override
    public Object getItem(int position) {
        return pinpointMap.get(keys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int currentPosition, View articleView, ViewGroup parent) {
        final String imageUrl;
        // A null view means no recycled cell is offered, so the layout is inflated and its child
        // views are cached in a holder stored as the tag; otherwise the cached holder is reused.
        if (articleView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            articleView = vi.inflate(R.layout.my_magazine_content, parent, false);
            holder = new FavoriteViewHolder();
            holder.myFavoriteIv = (ImageView) articleView.findViewById(R.id.my_magazine_thumbnail_iv);
            holder.myFavoriteTv = (TextView) articleView.findViewById(R.id.my_magazine_title_tv);
            holder.pinpointPageTv = (TextView) articleView.findViewById(R.id.my_magazine_page_tv);
            holder.myFavoriteShareBtn = (Button) articleView.findViewById(R.id.my_magazine_share_btn);
            holder.myFavoriteReadBtn = (Button) articleView.findViewById(R.id.my_magazine_read_btn);
            holder.myFavoritePb = (ProgressBar) articleView.findViewById(R.id.my_magazine_pb);
            holder.removeIv = (ImageView) articleView.findViewById(R.id
                    .my_magazine_remove_iv);
            articleView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) articleView.getTag();
        }

        holder.myFavoriteTv.setText(((MagazineDetailDto) getItem(currentPosition)).title);
        holder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if(isVisible) {
            holder.removeIv.setVisibility(View.VISIBLE);
        } else {
            holder.removeIv.setVisibility(View.GONE);
        }

        holder.pinpointPageTv.setVisibility(View.VISIBLE);
        String key = keys[currentPosition];

        // Keys have the form "<id>_<page>"
        if(key != null) {
            // Everything after the first underscore is the page number: for key "42_7", indexOf
            // gives 2 and substring(3) gives "7". A key without an underscore gives -1, so the
            // whole key is used.
            int index = key.indexOf("_");
            String pageNum = key.substring(index + 1);
            holder.pinpointPageTv.setText("Page " + pageNum);
            // "thumb" becomes "background" and every "1" becomes the page number, since
            // String.replace swaps each occurrence; for ".../thumb_1.jpg" and page "7" this yields
            // ".../background_7.jpg".
            imageUrl = ((MagazineDetailDto) getItem(currentPosition)).thumbnail.replace("thumb", "background").replace
                    ("1", pageNum);

        } else {
            // A HashMap allows one null key; for it the image loader gets an empty URL.
            imageUrl = "";
        }

        // The loader callbacks fire later, when the holder field may point at another row, so they
        // capture this final copy to toggle the spinner of the row they were started for.
        final FavoriteViewHolder rowHolder = holder;
        ImageLoader.getInstance().displayImage(imageUrl, holder.myFavoriteIv,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        rowHolder.myFavoritePb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        rowHolder.myFavoritePb.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        rowHolder.myFavoritePb.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        rowHolder.myFavoritePb.setVisibility(View.GONE);

                    }
                });
        final String thumbnail;
        if (imageUrl != null) {
            thumbnail = imageUrl;
        } else {
            holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
            thumbnail = imageUrl;
        }
        // The share action passes the page image URL computed above, with the title looked up
        // again by position at click time.
        holder.myFavoriteShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InternetUtility.share(mContext, ((MagazineDetailDto) getItem(currentPosition)).title, "",
                        thumbnail,
                        ((MagazineDetailDto) getItem(currentPosition)).title);
            }
        });

        holder.myFavoriteReadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A magazine opens only if the file <folder for id>/<id>.pdf exists; otherwise a
                // toast is shown instead.
                Long id = ((MagazineDetailDto) getItem(currentPosition)).id;
                File file = new File(CoreConstant.getMagazineFolder(id) + "/" + id +
                        ".pdf");

                if (file.exists()) {
                    CommonUtility.openMagazine(mContext, id, CoreConstant.getMagazineFolder(),
                            "0");
                } else {
                    CommonUtility.showToast(mContext, "Download magazine first");
                }

            }
        });

        holder.removeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number is parsed from the key the same way as above; Integer.parseInt
                // throws NumberFormatException if the text after the underscore is not a number.
                String key = keys[currentPosition];

                if (key != null) {
                    int index = key.indexOf("_");
                    String pageNum = key.substring(index + 1);
                    FileUtility.removePinpointMagazine(mContext, (MagazineDetailDto) getItem(currentPosition),
                            Integer.parseInt(pageNum));
                }
                // Runs even when the key is null; keys is rebuilt from the map this adapter
                // already holds and the grid redraws.
                notifyGrid(pinpointMap);
            }
        });

        return articleView;
    }

    /**
     * Caches one cell's child views so that getView skips findViewById on recycled cells.
     */
    class FavoriteViewHolder{
        ImageView myFavoriteIv;
        ProgressBar myFavoritePb;
        TextView myFavoriteTv, pinpointPageTv;
        Button myFavoriteShareBtn;
        Button myFavoriteReadBtn;
        ImageView removeIv;
    }


}
