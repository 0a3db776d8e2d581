/*
 * Adapter for a horizontal RecyclerView of article images, one item per article. Each bind takes
 * the article's third content entry as the image URL, stores it as the view's tag and loads it
 * with Universal Image Loader. The adapter itself handles image taps and only logs that tag.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

class HorizontalAdpater extends RecyclerView.Adapter<HorizontalAdpater.ViewHolder> implements View.OnClickListener {


    private List<ArticleDTO> filters;
    /**
     * Overwritten on every bind with the content list of the article being bound, so it only
     * reflects the most recent bind.
     */
    private List<ArticleContentDTO> contentList;
    private LayoutInflater mInflater;
    private Activity activity;


    public HorizontalAdpater(FragmentActivity activity, List<ArticleDTO> filters) {
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.filters = filters;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.horizontal_listview_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        contentList = filters.get(position).contentList;
        // This adapter instance is the listener for every image, and the tag set below tells the
        // images apart.
        holder.imageView.setOnClickListener(this);
        // Index 2 is the third content entry, so each article must carry at least three entries or
        // binding throws.
        String imagePath = contentList.get(2).content;
        holder.imageView.setTag(imagePath);
        ImageLoader.getInstance().displayImage(imagePath, holder.imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onClick(View v) {
        Log.e("tag", "view= "+v.getTag());
    }

    /**
     * Returning the position as the view type gives every position its own type, so holders are
     * not reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progress_list_item;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_hlv);
            progress_list_item = (ProgressBar) itemView.findViewById(R.id.progress_list_item);
        }
    }
}
