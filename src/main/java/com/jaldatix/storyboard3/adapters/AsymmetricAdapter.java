/*
 * Binds grid cells for either an article list or a downloaded-magazine list, chosen by which
 * constructor was used; every call inflates a fresh cell view. Ad placements given through setAds
 * are looked up for each position via AdManager, and an article position holding an ad gets an ad
 * view in place of the article cell. Magazine cells show a delete button that asks for
 * confirmation, then removes the magazine's folder, its stored download record, its list entry and
 * its grid item. On tablets the layout depends on the position within each block of ten.
 */
package com.jaldatix.storyboard3.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class AsymmetricAdapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {
    public int ads_used = 0;
    private Context mContext;
    private boolean isTablet;
    private boolean isFavorite;
    private boolean isMagazine;
    /**
     * Filled only by the article constructor; stays null in magazine mode.
     */
    private List<ArticleDTO> mArticleList;
    /**
     * Filled only by the magazine constructor; stays null in article mode.
     */
    private List<MagazineDetailDto> magazineList;
    /**
     * Null until setAds is called and passed as-is to AdManager on every bind.
     */
    private List<AdDTO> _ads = null;

    /**
     * Article mode: isMagazine is forced to false.
     */
    public AsymmetricAdapter(final Context context, final AsymmetricGridView listView, final ArrayList<AsymmetricGridItem> generalData, List<ArticleDTO> DTOList, boolean isTablet,
                             boolean isFavorite) {
        super(context, listView, generalData);
        mContext = context;
        mArticleList = DTOList;
        this.isTablet = isTablet;
        this.isFavorite = isFavorite;
        isMagazine = false;
    }

    public AsymmetricAdapter(final Context context, final AsymmetricGridView listView, final ArrayList<AsymmetricGridItem> generalData, List<MagazineDetailDto> DTOList, boolean isTablet,
                             boolean isFavorite, boolean isMagazine) {
        super(context, listView, generalData);
        mContext = context;
        magazineList = DTOList;
        this.isTablet = isTablet;
        this.isFavorite = isFavorite;
        this.isMagazine = isMagazine;
    }

    /**
     * Does not redraw existing cells; the new list is used from the next getActualView call.
     */
    public void setAds(List<AdDTO> ads) {
        _ads = ads;
    }

    public List<ArticleDTO> getArticleList() {
        return mArticleList;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        // Clears the "states" entry of the bundle from the superclass before returning it.
        bundle.putParcelableArray("states", null);
        return bundle;
    }

    @Override
    public View getActualView(final int position, View convertView, ViewGroup parent) {
        View localView;
        // A new holder per call; convertView is never reused, so each call inflates a new view.
        final ViewHolder holder = new ViewHolder();

        int layoutInflaterSetterId = R.layout.article_item;
        final LayoutInflater inflater = LayoutInflater.from(mContext);

		final AdPosition adOnPosition = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);

        // Picks the tablet layout from the last digit of the position: 19 gives 9 and uses
        // article_item_9, 20 gives 0 and uses article_item_0.
        int internalPosition = (position % 10);

        if (isTablet) {
            switch (internalPosition) {
                case 0:
                    layoutInflaterSetterId = R.layout.article_item_0;
                    localView = inflater.inflate(layoutInflaterSetterId, parent, false);
                    break;

                case 9:
                    layoutInflaterSetterId = R.layout.article_item_9;
                    localView = inflater.inflate(layoutInflaterSetterId, parent, false);
                    break;

                default:
                    layoutInflaterSetterId = R.layout.article_item;
                    localView = inflater.inflate(layoutInflaterSetterId, parent, false);
            }
        } else
            localView = inflater.inflate(layoutInflaterSetterId, parent, false);

        holder.articleImage = (ImageView) localView.findViewById(R.id.article_iv);
        holder.articleIsHistoryImage = (ImageView) localView.findViewById(R.id.isHistory_iv);
        holder.articleTitle = (TextView) localView.findViewById(R.id.article_tv);
        holder.imageProgressBar = (ProgressBar) localView.findViewById(R.id.image_pb);
        holder.deleteIV = (ImageView) localView.findViewById(R.id.delete_iv);
        // Stored so the delete click acts on the position this cell was bound for.
        holder.position = position;

        // The history badge is only set when no ad is placed at this position; favourites never
        // show it, and otherwise it shows when FileUtility has a history entry for the article id.
        if (adOnPosition.hasAd == false) {
            ArticleDTO historyArticle;
            if (!isMagazine) {
                historyArticle = FileUtility.getHistoryArticle(mContext, mArticleList.get(position).articleId);
            } else {
                // Magazines have no history entry, so the badge is always hidden for them.
                historyArticle = null;
            }
            if (isFavorite || historyArticle == null)
                holder.articleIsHistoryImage.setVisibility(View.GONE);
            else
                holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
        }

        if (isMagazine) {
            holder.deleteIV.setVisibility(View.VISIBLE);
            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(holder.position);
                }
            });
            holder.articleTitle.setText(magazineList.get(position).title);
            holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Loads the full image rather than the thumbnail by replacing every "thumb" in the
            // URL, e.g. "x_thumb.jpg" becomes "x_background.jpg".
            ImageLoader.getInstance().displayImage(magazineList.get(position).thumbnail.replace("thumb", "background"), holder.articleImage);

        } else {
            // Article cells hide the delete button when the inflated layout provides one.
            if (holder.deleteIV != null)
                holder.deleteIV.setVisibility(View.GONE);

            // The article is drawn when no ad is placed here or the placement carries no ad
            // object; otherwise the cell is replaced by an ad view below.
            if (adOnPosition.hasAd == false || adOnPosition.ad == null) {
                List<ArticleContentDTO> articleContentDTOList = mArticleList.get(position).contentList;
                // Scans content entries in order: each type 1 entry sets the title, and the first
                // type 3 entry loads the image and ends the scan. With entries [1, 2, 3] the title
                // comes from entry 0 and the image from entry 2; with [1, 2] the last entry
                // triggers the default image. An empty list sets neither.
                for (int i = 0; i < articleContentDTOList.size(); i++) {
                    int isType = articleContentDTOList.get(i).isType;
                    if (isType == 1) {
                        holder.articleTitle.setText(articleContentDTOList.get(i).content.toUpperCase());
                    }
                    if (isType == 3) {
                        // The thumbnail URL is the content value plus "_thumb.jpg"; it is also
                        // kept as the view's tag.
                        String imageUrl = articleContentDTOList.get(i).content + "_thumb.jpg";
                        holder.articleImage.setTag(imageUrl);
                        // The scale type follows the global content mode; any other mode leaves
                        // the layout's scale type.
                        switch (CoreConstant.ArticleImageContentMode) {
                            case Center:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                break;
                            case Fill:
                                holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                break;
                            case Fit:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_START);
                                break;
                            case Scalefill:
                                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            default:
                                break;
                        }

                        // The progress bar is visible only while loading and hidden on failure,
                        // completion or cancellation.
                        ImageLoader.getInstance().displayImage(imageUrl, holder.articleImage, new ImageLoadingListener() {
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
                    } else if (i == articleContentDTOList.size() - 1) {
                        holder.articleImage.setImageResource(R.drawable.no_image_default);
                    }
                }
            } else {
                // Replaces the cell built above with an ad view; the context must be an Activity
                // or this cast throws.
                localView = AdManager.createNewView(inflater, parent, adOnPosition.ad, (Activity) mContext, false);
            }
        }
        return localView;
    }


    /**
     * Reads the entry before removing it so the toast can still use its title; removing from both
     * the list and the grid keeps their positions aligned.
     */
    private void removeMagazineData(int position) {
        MagazineDetailDto magazineDetailDto = magazineList.get(position);
        FileUtility.deleteDirectory(new File(CoreConstant.getMagazineFolder(magazineDetailDto.id)));
        FileUtility.removeDownloadedMagazine(mContext, magazineDetailDto);
        magazineList.remove(position);
        removeItem(position);
        Toast.makeText(mContext, String.format(mContext.getString(R.string.deletemagazine_done), magazineDetailDto.title), Toast.LENGTH_LONG).show();
    }


    /**
     * The confirmation names the magazine at the position captured when the cell was bound; OK
     * removes it and closes the dialog, Cancel only closes it.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext,
                android.R.style.Theme_DeviceDefault_Light_Dialog);

        alertDialog.setTitle(mContext.getString(R.string.deletemagazine_title));
        alertDialog.setMessage(String.format(mContext.getString(R.string.deletemagazine_confirm), magazineList.get(position).title));

        alertDialog.setPositiveButton(mContext.getString(R.string.deletemagazine_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeMagazineData(position);
                dialog.cancel();
            }
        });

        alertDialog.setNegativeButton(mContext.getString(R.string.deletemagazine_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Groups the views found in one inflated cell with its position; created per bind and not
     * stored on the view.
     */
    static class ViewHolder {
        ImageView articleImage;
        TextView articleTitle;
        ImageView articleIsHistoryImage;
        ProgressBar imageProgressBar;
        ImageView deleteIV;
        int position;
        View adView;
    }
}
