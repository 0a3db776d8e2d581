/*
 * Backs a grid or list of saved items in one of two modes fixed at construction: the two-argument
 * constructor gives article mode and the three-argument one gives magazine mode through its flag.
 * getCount, getItem and getView read only the list that matches isMagazine. getView inflates a
 * layout for the mode when no recycled row is given, caches its child views in a
 * FavoriteViewHolder tag, and passes image URLs to the shared ImageLoader, whose callbacks show
 * and hide the row's progress bar. In magazine mode each row's delete icon opens a confirmation
 * dialog, and its OK button deletes the magazine's files, removes the entry and redraws.
 */
package com.jaldatix.storyboard3.adapters;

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
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class FavoriteArticleAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, reading string and drawable resources, and building dialogs and
     * toasts.
     */
    private Context mContext;
    /**
     * Set only by the article-mode constructor and left null in magazine mode.
     */
    private List<ArticleDTO> favoriteList;
    /**
     * Set only by the magazine-mode constructor and left null in article mode.
     */
    private List<MagazineDetailDto> favoriteMagazineList;
    /**
     * Stays false when the two-argument constructor is used, which selects article mode.
     */
    private boolean isMagazine;
    /**
     * Holds the image URL of the last article row bound. It is shared by all rows and overwritten
     * on every bind that finds a picture entry.
     */
    private String imgUrl;

    /**
     * Article mode: isMagazine keeps its default false, and the magazine list stays null.
     */
    public FavoriteArticleAdapter(Context mContext, List<ArticleDTO> favoriteList) {
        this.mContext = mContext;
        this.favoriteList = favoriteList;
    }

    /**
     * The list is stored by reference, not copied, so deletions made through the delete dialog
     * also change the caller's list.
     */
    public FavoriteArticleAdapter(Context mContext, List<MagazineDetailDto> favoriteList, boolean isMagazine) {
        this.mContext = mContext;
        this.favoriteMagazineList = favoriteList;
        this.isMagazine = isMagazine;
    }

    /**
     * Lets owners request a redraw after changing the list they passed in.
     */
    public void notifyGrid() {
        notifyDataSetChanged();
    }

    /**
     * The row count is the size of the list for the current mode; for example, three saved
     * magazines give three rows.
     */
    @Override
    public int getCount() {

        if (isMagazine) {
            return favoriteMagazineList.size();
        } else
            return favoriteList.size();

    }

    @Override
    public Object getItem(int position) {

        if (isMagazine) {
            return favoriteMagazineList.get(position);
        } else
            return favoriteList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift after a removal: once row 0 is deleted, the old
     * row 1 reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The entry is read before it is removed, so its id and title are still available for the
     * folder deletion, the download record removal and the toast. The position must still be in
     * range when OK is pressed.
     */
    private void removeMagazineData(int position) {
        MagazineDetailDto selectedMagazine = favoriteMagazineList.get(position);
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(selectedMagazine.id)));

        FileUtility.removeDownloadedMagazine(mContext, selectedMagazine);
        favoriteMagazineList.remove(position);
        // Without this call the grid would keep drawing the removed row.
        notifyDataSetChanged();

        Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done),
                selectedMagazine.title), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * The position is captured when the dialog is built. The list is read once here for the
     * message and again in removeMagazineData when OK is pressed.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialogBuilder.setTitle(mContext.getString(R.string.deletemagazine_title));

        alertDialogBuilder.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm),
                favoriteMagazineList.get(position).title));

        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.deletemagazine_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        removeMagazineData(position);

                        // Dismisses the dialog after the removal.
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder viewHolder = null;
        // A layout is inflated only when there is no recycled view. Because isMagazine never
        // changes after construction, any recycled view already has the layout for the current
        // mode.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (isMagazine) {
                convertView = inflater.inflate(R.layout.my_magazine_magazine_content, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.my_magazine_article_content, parent, false);
            }

            viewHolder = new FavoriteViewHolder();

            viewHolder.myFavoriteIv = (ImageView) convertView.findViewById(R.id.favorite_iv);
            viewHolder.myFavoriteTv = (TextView) convertView.findViewById(R.id.favorite_tv);
            viewHolder.myFavoriteProgressBar = (ProgressBar) convertView.findViewById(R.id.cover_loading_pb);
            viewHolder.myDeleteIv = (ImageView) convertView.findViewById(R.id.delete_iv);

            // Storing the holder as the tag lets later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (FavoriteViewHolder) convertView.getTag();
        }

        if (isMagazine) {
            viewHolder.myFavoriteTv.setText(favoriteMagazineList.get(position).title);
            viewHolder.myFavoriteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The listener is set again on every bind, so a recycled row deletes the magazine it
            // currently shows, not the one it was first built for.
            viewHolder.myDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            // String.replace swaps every occurrence of "thumb"; for example, ".../cover_thumb.jpg"
            // becomes ".../cover_background.jpg".
            String imageThumb = favoriteMagazineList.get(position).thumbnail;

            // Prefer the larger background image over the thumbnail
            if (imageThumb != null && imageThumb.contains("thumb")) {
                imageThumb = favoriteMagazineList.get(position).thumbnail.replace("thumb", "background");
            }

            // This final copy lets the anonymous listener reach the holder bound in this call.
            final FavoriteViewHolder finalViewHolder = viewHolder;
            // The progress bar is shown when loading starts and hidden on failure, completion or
            // cancellation.
            ImageLoader.getInstance().displayImage(imageThumb, viewHolder.myFavoriteIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    finalViewHolder.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    finalViewHolder.myFavoriteProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    finalViewHolder.myFavoriteProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    finalViewHolder.myFavoriteProgressBar.setVisibility(View.GONE);
                }
            });

            // Tests the original thumbnail field, not the rewritten URL, to decide whether to set
            // the default background.
            if (favoriteMagazineList.get(position).thumbnail == null) {
                viewHolder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable.no_image_default));
            }

        } else {
            // The article's content entries are scanned to find its text and its first picture.
            List<ArticleContentDTO> contentList = favoriteList.get(position).contentList;

            viewHolder.myFavoriteIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.myFavoriteIv.setTag(null);

            // Every entry is visited. Each entry with isType 1 overwrites the text, so the last
            // one is what the row shows.
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i).isType == 1) {
                    viewHolder.myFavoriteTv.setText(contentList.get(i).content);
                }

                // The tag guard stops a second picture in the same article from replacing the
                // first. The tag is cleared before the loop, so a recycled view loads the image
                // of the new article.
                if (contentList.get(i).isType == 3 && viewHolder.myFavoriteIv.getTag() == null) {
                    // Only the first entry with isType 3 gets here, because the tag set below
                    // blocks later ones.
                    imgUrl = contentList.get(i).content;
                    viewHolder.myFavoriteIv.setTag(imgUrl);

                    final FavoriteViewHolder finalViewHolder1 = viewHolder;
                    ImageLoader.getInstance().displayImage(imgUrl, viewHolder.myFavoriteIv, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            finalViewHolder1.myFavoriteProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            finalViewHolder1.myFavoriteProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            finalViewHolder1.myFavoriteProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            finalViewHolder1.myFavoriteProgressBar.setVisibility(View.GONE);
                        }
                    });

                    // A null or empty picture URL falls back to the default drawable as the view's
                    // background.
                    if (imgUrl == null || imgUrl.isEmpty()) {
                        viewHolder.myFavoriteIv.setBackground(mContext.getResources().getDrawable(R.drawable
                                .no_image_default));
                    }

                }
            }
        }

        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up only once, when the row is inflated.
     */
    class FavoriteViewHolder {
        ImageView myFavoriteIv;
        ImageView myDeleteIv;
        TextView myFavoriteTv;
        ProgressBar myFavoriteProgressBar;
    }
}
