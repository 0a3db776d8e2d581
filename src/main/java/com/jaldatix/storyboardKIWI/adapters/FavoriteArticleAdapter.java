/*
 * A BaseAdapter for a grid that runs in one of two modes fixed by the constructor used: downloaded
 * magazines or favorite articles. The isMagazine flag is set only in the constructor and decides
 * which list every other method reads, so only the list of the chosen mode is ever touched.
 * Magazine rows show a title, a cover image loaded through Universal Image Loader and a delete
 * button whose confirmation dialog removes the magazine from disk, from the stored downloads and
 * from the list. Article rows take their title and image from the entries of the article's content
 * list. Each image load shows the row's progress bar until it ends.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FavoriteArticleAdapter extends BaseAdapter {

    private List<ArticleDTO> favoriteList;
    private List<MagazineDetailDto> favoriteMagazineList;
    private Context mContext;
    /**
     * Shared by all rows; holds the URL of the most recent article image load started.
     */
    private String imgUrl;
    private boolean isMagazine;

    /**
     * Wraps notifyDataSetChanged so callers can refresh the grid after changing the list they
     * passed in.
     */
    public void notifyGrid() {
        notifyDataSetChanged();
    }

    /**
     * Article mode: isMagazine stays false and the magazine list stays null.
     */
    public FavoriteArticleAdapter(Context context, List<ArticleDTO> downloadedList) {
        mContext = context;
        this.favoriteList = downloadedList;
    }

    /**
     * Magazine mode only when isMagazine is true; the article list stays null either way.
     */
    public FavoriteArticleAdapter(Context context, List<MagazineDetailDto> magazineDTOs, boolean isMagazine) {
        mContext = context;
        this.favoriteMagazineList = magazineDTOs;
        this.isMagazine = isMagazine;
    }

    @Override
    public int getCount() {
        if (isMagazine)
            return favoriteMagazineList.size();
        else
            return favoriteList.size();
    }

    @Override
    public Object getItem(int position) {
        if (isMagazine)
            return favoriteMagazineList.get(position);
        else
            return favoriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after a removal.
        return position;
    }

    /**
     * Deletes the magazine's folder first, then its download record, then the list entry, and
     * refreshes the grid. bean keeps the removed item so the toast can still use its title. For
     * example, with [A, B, C] and position 1, B is removed and C moves to position 1.
     */
    private void removeMagazineData(int position) {
        MagazineDetailDto bean = favoriteMagazineList.get(position);
        // remove magazine
        File directory = new File(CoreConstant.getMagazineFolder(bean.id));
        FileUtility.deleteDirectory(directory);
        FileUtility.removeDownloadedMagazine(mContext, bean);
        favoriteMagazineList.remove(position);
        notifyDataSetChanged();


        // The removed magazine's title is formatted into the deletemagazine_done string.
        Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done),
                bean.title), Toast.LENGTH_LONG).show();
    }

    /**
     * Show delete dialog before delete
     *
     * @param position - position of the magazine item
     */

    private void showDeleteDialog(final int position) {
        // Built on the mContext passed to the constructor, using the platform's light dialog
        // theme.
        AlertDialog.Builder bd = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
        bd.setTitle(mContext.getString(R.string.deletemagazine_title));
        bd.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm), favoriteMagazineList.get(position).title));
        bd.setPositiveButton(mContext.getString(R.string.deletemagazine_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the one captured when the dialog was shown; the dialog is
                        // cancelled only after the removal has run.
                        removeMagazineData(position);
                        dialog.cancel();
                    }
                });
        bd.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        bd.show();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final FavoriteViewHolder holder;
        // A view is inflated only when there is no recycled one. Because the mode never changes
        // after construction, a recycled view always has the layout for the current mode.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isMagazine)
                view = inflater.inflate(R.layout.my_magazine_magazine_content, parent, false);
            else
                view = inflater.inflate(R.layout.my_magazine_article_content, parent, false);
            holder = new FavoriteViewHolder();

            holder.myFavoriteIv = (ImageView) view
                    .findViewById(R.id.favorite_iv);
            holder.myFavoriteTv = (TextView) view
                    .findViewById(R.id.favorite_tv);

            holder.myFavoriteProgressBar = (ProgressBar) view
                    .findViewById(R.id.cover_loading_pb);
            holder.myDeleteIv = (ImageView) view.findViewById(R.id.delete_iv);

            // The holder is kept on the row view's tag; the image view's own tag is used
            // separately for the article URL.
            view.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) view.getTag();
        }

        if (isMagazine) {
            holder.myFavoriteTv.setText(favoriteMagazineList.get(position).title);
            // Covers are fitted whole, while article images use CENTER_CROP below.
            holder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            /**
             * ask before deleting the downloaded magazine
             */
            holder.myDeleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            /**
             * Check it contains "thumb", if so then replace it with "background"
             */
            String imageUrl;
            // replace changes every occurrence, so a path such as covers/12_thumb.jpg becomes
            // covers/12_background.jpg. A null thumbnail is passed on as a null URL.
            if (favoriteMagazineList.get(position).thumbnail != null
                    && favoriteMagazineList.get(position).thumbnail.contains("thumb")) {
                imageUrl = favoriteMagazineList.get(position).thumbnail.replace("thumb", "background");
            } else {
                imageUrl = favoriteMagazineList.get(position).thumbnail;
            }

            final FavoriteViewHolder holder1 = holder;
            // The progress bar is shown when loading starts and hidden on failure, completion or
            // cancel, so it never stays visible after any of those ends.
            ImageLoader.getInstance().displayImage(imageUrl, holder.myFavoriteIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    holder1.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    holder1.myFavoriteProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    holder1.myFavoriteProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    holder1.myFavoriteProgressBar.setVisibility(View.GONE);
                }
            });

            // A null thumbnail also gets the default picture as the view background.
            if (favoriteMagazineList.get(position).thumbnail == null) {
                holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
            }
        } else {
            // A type 1 entry sets the title, and a later one overwrites it, so the last wins. For
            // example, [type 1 "Title", type 3 "a.jpg", type 3 "b.jpg"] shows "Title" with a.jpg.
            List<ArticleContentDTO> articleInfo = favoriteList.get(position).contentList;
            holder.myFavoriteIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.myFavoriteIv.setTag(null);
            for (int i = 0; i < articleInfo.size(); i++) {
                if (articleInfo.get(i).isType == 1)
                    holder.myFavoriteTv.setText(articleInfo.get(i).content);
                if (articleInfo.get(i).isType == 3) {
                    // The tag marks a view that has already started an image load in this bind. It
                    // is cleared before the loop, so a reused row loads its own image.
                    if (holder.myFavoriteIv.getTag() == null) {
                        // Overwrites the shared field with this row's URL before the load starts.
                        imgUrl = articleInfo.get(i).content;
                        holder.myFavoriteIv.setTag(imgUrl);
                        final FavoriteViewHolder holder1 = holder;
                        /**
                         * Displays image
                         */
                        ImageLoader.getInstance().displayImage(imgUrl,
                                holder.myFavoriteIv, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String arg0,
                                                                 View arg1) {
                                        holder1.myFavoriteProgressBar
                                                .setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                                View arg1, FailReason arg2) {
                                        holder1.myFavoriteProgressBar
                                                .setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0,
                                                                  View arg1, Bitmap arg2) {
                                        holder1.myFavoriteProgressBar
                                                .setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0,
                                                                   View arg1) {
                                        holder1.myFavoriteProgressBar
                                                .setVisibility(View.GONE);

                                    }
                                });
                        /**
                         * if Image url is empty or null then set the default image
                         */
                        if (imgUrl == null || imgUrl.isEmpty()) {
                            holder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
                        }
                    }
                }
            }

        }

        return view;
    }

    /**
     * Caches the row's four child views, found once per inflation, so rebinding skips
     * findViewById.
     */
    class FavoriteViewHolder {
        ImageView myFavoriteIv, myDeleteIv;
        TextView myFavoriteTv;
        ProgressBar myFavoriteProgressBar;
    }

}
