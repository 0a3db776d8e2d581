/*
 * Builds a vertical list with one row per category name; each row holds a title, a "more" label
 * and a horizontal strip of article images. On each bind it reads that category's articles through
 * FileUtility, using the app context from Core. It then rebuilds the strip with one inflated image
 * per article and loads each image with Universal Image Loader. Tapping an image only logs the
 * image path stored as its tag.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class HomeAdapter extends BaseAdapter implements View.OnClickListener {
    String[] categories;
    private Activity activity;
    private HorizontalAdpater horizAdpter;

    public HomeAdapter(FragmentActivity activity, String[] categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int index) {
        return categories.length;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * The view type count is the row count (at least 1, as ListView requires), and each row's type
     * is its position, so a recycled view is only handed back to the same position.
     */
    @Override
    public int getViewTypeCount(){
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int index, View cnvtView, ViewGroup prnt) {
        View view;
        ViewHolder holder;
        // A row's first use inflates the layout and gives its RecyclerView a horizontal
        // LinearLayoutManager; the holder stored in the tag lets later binds skip the view
        // lookups.
        if (cnvtView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.home_listview_item, prnt, false);
            holder.txttitle = (TextView) view.findViewById(R.id.listview_item_title);
            holder.txtmore = (TextView) view.findViewById(R.id.listview_item_more);
            holder.recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
            holder.hlv_ll =(LinearLayout)view.findViewById(R.id.hlv_ll);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerview.setLayoutManager(layoutManager);
            view.setTag(holder);

        } else {
            view = cnvtView;
            holder = (ViewHolder) cnvtView.getTag();
        }

        // Articles are fetched on every bind, on the calling thread, and are not cached per
        // category.
        List<ArticleDTO> filters = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categories[index]);
        holder.txttitle.setText(categories[index]);
        holder.txtmore.setText(activity.getResources().getString(R.string.content_meer));
        // drop the items of an earlier bind of this row
        holder.hlv_ll.removeAllViews();
        for (int i = 0; i<filters.size(); i++){
            // The item is inflated with a null parent, so its root layout parameters from XML are
            // not applied when it is added to the strip.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.horizontal_listview_item, null);
            holder.hlv_ll.addView(itemView);
            List<ArticleContentDTO> contentList = filters.get(i).contentList;
            ImageView imageView = (ImageView)itemView.findViewById(R.id.list_item_hlv);
            // The image URL is the content of the article's third content entry, so every article
            // needs at least three entries or this throws.
            String imagePath = contentList.get(2).content;
            // The path is stored as the view tag so the shared click handler can report which
            // image was tapped.
            imageView.setTag(imagePath);
            imageView.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(imagePath, imageView, new ImageLoadingListener() {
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

        return view;
    }

    @Override
    public void onClick(View v) {
        Log.e("image", "click== "+v.getTag());
    }

    private static class ViewHolder {
        RecyclerView recyclerview;
        TextView txttitle, txtmore;
        LinearLayout hlv_ll;
    }
}
