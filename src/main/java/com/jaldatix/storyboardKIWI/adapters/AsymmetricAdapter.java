/*
 * Binds the cells of an asymmetric grid in one of two modes, chosen by the constructor used:
 * article tiles or downloaded magazine tiles. In article mode, AdManager decides per position
 * whether an ad cell replaces the article tile. Otherwise the tile takes its title and thumbnail
 * from the article's content entries and shows a marker if the article is in reading history. In
 * magazine mode, each tile shows its magazine's title and background image along with a delete
 * button. The delete button opens a confirmation dialog, and confirming removes the files, the
 * download record, the list entry and the grid item.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridViewAdapter;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class AsymmetricAdapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {

    private Context mContext;
    private List<ArticleDTO> mArticleList;
    private boolean isTablet;
    private boolean isFavorite;
    private boolean isMagazine;

    private List<MagazineDetailDto> magazineList;
    public int ads_used = 0;

    /**
     * Stays null until setAds is called and is passed as is to AdManager on every bind.
     */
    private List<AdDTO> _ads = null;

    /**
     * Article mode: magazineList stays null and isMagazine is false.
     */
    public AsymmetricAdapter(Context context, final AsymmetricGridView listView, final ArrayList<AsymmetricGridItem> items, List<ArticleDTO> articleList, boolean tablet, boolean isFavorite) {

        super(context, listView, items);

        this.mContext = context;
        this.mArticleList = articleList;
        this.isTablet = tablet;
        this.isFavorite = isFavorite;
        this.isMagazine = false;
    }

    /**
     * Magazine mode: mArticleList stays null, so getArticleList returns null for adapters built
     * this way.
     */
    public AsymmetricAdapter(Context context, final AsymmetricGridView listView, final ArrayList<AsymmetricGridItem> items, List<MagazineDetailDto> magazineList, boolean tablet, boolean isFavorite, boolean isMagazine) {

        super(context, listView, items);

        this.mContext = context;
        this.magazineList = magazineList;
        this.isTablet = tablet;
        this.isFavorite = isFavorite;
        this.isMagazine = isMagazine;
    }

    public void setAds(List<AdDTO> ads) {

        _ads = ads;
    }

    public List<ArticleDTO> getArticleList() {

        return mArticleList;
    }

    @Override
    public View getActualView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        int tempPosition = position;
        // The grid position is first mapped by AdManager before the ad lookup; the returned hasAd
        // and ad fields decide between an ad cell and an article cell below.
        AdPosition adOnPosition = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(tempPosition), -1);

        // On tablets the cell layout cycles every ten positions. For example, position 20 gives 0
        // and uses article_item_0, position 19 gives 9 and uses article_item_9, and position 14
        // uses the standard layout.
        int modCategory = position % 10;

        // A fresh cell is always inflated; the recycled view is not reused
        if (isTablet) {

            if (modCategory == 0)
                convertView = mInflater.inflate(R.layout.article_item_0, parent, false);
            else if (modCategory == 9)
                convertView = mInflater.inflate(R.layout.article_item_9, parent, false);
            else
                convertView = mInflater.inflate(R.layout.article_item, parent, false);
        } else
            convertView = mInflater.inflate(R.layout.article_item, parent, false);

        holder.articleImage = (ImageView) convertView.findViewById(R.id.article_iv);
        holder.articleIsHistoryImage = (ImageView) convertView.findViewById(R.id.isHistory_iv);
        holder.articleTitle = (TextView) convertView.findViewById(R.id.article_tv);
        holder.imageProgressBar = (ProgressBar) convertView.findViewById(R.id.image_pb);
        holder.deleteIV = (ImageView) convertView.findViewById(R.id.delete_iv);
        holder.position = position;

        // The history marker is set only on non-ad cells. It is always hidden for favourites and
        // in magazine mode, where article stays null.
        if (!adOnPosition.hasAd) {
            ArticleDTO article = null;
            if (!isMagazine)
                article = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);
            if (isFavorite || article == null) {
                holder.articleIsHistoryImage.setVisibility(View.GONE);
            } else {
                holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
            }
        }

        if (isMagazine) {
            holder.deleteIV.setVisibility(View.VISIBLE);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this cell was bound, so the dialog and the
                    // deletion target that index.
                    showDeleteDialog(holder.position);
                }
            });

            holder.articleTitle.setText(magazineList.get(position).title);

            holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The background image URL is derived from the thumbnail URL by replacing every
            // occurrence of "thumb" with "background".
            ImageLoader.getInstance().displayImage(magazineList.get(position).thumbnail.replace("thumb","background"), holder.articleImage);

        } else {
            // The null check covers layouts where findViewById finds no delete_iv.
            if (holder.deleteIV != null) holder.deleteIV.setVisibility(View.GONE);

            if (!adOnPosition.hasAd || adOnPosition.ad == null) {

                List<ArticleContentDTO> contendList = mArticleList.get(position).contentList;

                // Scans the content entries in order. Type 1 sets the uppercased title; the first
                // type 3 loads its thumbnail and ends the scan. For example, types [1,2,3] set the
                // title from entry 0 and the image from entry 2. Types [1,2] set the title and
                // then put the placeholder on the last entry. An empty list sets neither.
                for (int i = 0; i < contendList.size(); i++) {

                    ArticleContentDTO articleContentDTO = contendList.get(i);

                    int isType = articleContentDTO.isType;

                    if (isType == 1) {
                        holder.articleTitle.setText(articleContentDTO.content.toUpperCase());
                    }

                    if (isType == 3) {
                        // The thumbnail address is the content value with "_thumb.jpg" appended;
                        // the same string is stored as the view's tag.
                        String url = articleContentDTO.content + "_thumb.jpg";
                        holder.articleImage.setTag(url);

                        // The configured content mode picks the scale type; any other mode keeps
                        // the layout's own scale type.
                        switch (CoreConstant.ArticleImageContentMode) {

                            case Fit:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_START);
                                break;
                            case Fill:
                                holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                break;
                            case Center:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                break;
                            case Scalefill:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                        }

                        // The progress bar is visible only while loading and is hidden on success,
                        // failure or cancellation.
                        ImageLoader.getInstance().displayImage(url, holder.articleImage, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.imageProgressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                holder.imageProgressBar.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }

                    // Because a type 3 entry exits the loop first, the placeholder is set only
                    // when no image entry was found.
                    if (i == contendList.size() - 1) {
                        holder.articleImage.setImageResource(R.drawable.no_image_default);
                    }
                }

            } else {
                // The ad view replaces the inflated cell entirely, so the holder's views set above
                // are not shown for this position.
                convertView = AdManager.createNewView(mInflater, parent, adOnPosition.ad, (Activity) mContext, false);
            }
        }

        return convertView;
    }

    /**
     * A new holder is created on every bind and never attached to the view as a tag; it only
     * carries references for the click and image listeners.
     */
    static class ViewHolder {

        View adView;
        TextView articleTitle;
        ImageView deleteIV;
        ImageView articleImage;
        ImageView articleIsHistoryImage;
        ProgressBar imageProgressBar;
        int position;
    }

    /**
     * Deletes the magazine's folder, then its download record, then removes the entry from both
     * magazineList and the grid at the same index so the two stay aligned. dto is read before
     * removal, so the toast can still show the title.
     */
    private void removeMagazineData(int position) {

        MagazineDetailDto dto = magazineList.get(position);

        File oldDownloadFolder = new File(CoreConstant.getMagazineFolder(dto.id));
        FileUtility.deleteDirectory(oldDownloadFolder);
        FileUtility.removeDownloadedMagazine(mContext, dto);
        magazineList.remove(position);
        this.removeItem(position);
        Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done), dto.title), Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for confirmation with the magazine title formatted into the message. The positive
     * button deletes and then dismisses; the negative button only dismisses.
     */
    private void showDeleteDialog(final int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialogBuilder.setTitle(mContext.getString(R.string.deletemagazine_title));
        dialogBuilder.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm), magazineList.get(position).title));
        dialogBuilder.setPositiveButton(mContext.getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                removeMagazineData(position);
                dialog.cancel();
            }
        });

        dialogBuilder.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
