/*
 * Feeds article tiles to a StaggeredGridView, choosing the tile layout and column span from the
 * position. Each tile shows the article's title, its first image, and whether the article is in
 * the saved history. Every getView call inflates a fresh view and a new holder; nothing is
 * recycled, and the holder is not stored on the view.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.StaggeredGridView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class StraggaredAdapter extends BaseAdapter {

    private Context mContext;
    private List<ArticleDTO> mArticleList;
    private LayoutInflater mInflater;

    /**
     * The inflater is created once here and reused for every tile.
     */
    public StraggaredAdapter(Context mContext, List<ArticleDTO> mArticleList, boolean isTablet) {
        this.mContext = mContext;
        this.mArticleList = mArticleList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mArticleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Filled on each call and dropped afterwards; position records which article the tile shows.
     */
    static class ViewHolder {

        ImageView articleImage;
        ImageView articleIsHistoryImage;
        TextView articleTitle;
        int position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View view = null;

        StaggeredGridView.LayoutParams lp = null;

        // The pattern repeats every ten items. Positions 9 and 19 give type 9, a wide
        // article_item_0_9 tile spanning two columns. Positions 0, 10 and 20 give type 0 with
        // article_item_0_0. All other positions use article_item_0_other with a span of 1.
        int type = position % 10;
        // A non-null result means the article was found in stored history, which controls the
        // history marker below.
        ArticleDTO historyArticle = FileUtility.getHistoryArticle(mContext,
                mArticleList.get(position).articleId);
        if (type == 0) {

            view = mInflater.inflate(R.layout.article_item_0_0, parent, false);
            // The inflated layout's params are wrapped so that the span can be set; parent is
            // passed to inflate so those params come from the XML.
            lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
            lp.span = 1;

        } else if (type == 9) {

            view = mInflater.inflate(R.layout.article_item_0_9, parent, false);
            lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
            lp.span = 2;

        } else {
            view = mInflater.inflate(R.layout.article_item_0_other, parent,
                    false);
            lp = new StaggeredGridView.LayoutParams(view.getLayoutParams());
            lp.span = 1;
        }


        view.setLayoutParams(lp);

        holder.articleImage = ((ImageView) view.findViewById(R.id.article_iv));
        holder.articleIsHistoryImage = ((ImageView) view
                .findViewById(R.id.isHistory_iv));

        holder.articleTitle = ((TextView) view.findViewById(R.id.article_tv));
        holder.position = position;
        if (historyArticle == null) {

            holder.articleIsHistoryImage.setVisibility(View.GONE);
        } else {

            holder.articleIsHistoryImage.setVisibility(View.VISIBLE);
        }

        List<ArticleContentDTO> contentList = mArticleList.get(position).contentList;

        holder.articleTitle.setText(mArticleList.get(position).articleTitle
                .toUpperCase());


        // show the first image content of the article
        for (int counter = 0; counter < contentList.size(); counter++) {

            // Content items of type 3 carry an image URL in content. Only the first one is shown;
            // if there is none, the image view keeps its inflated state.
            if (contentList.get(counter).isType == 3) {

                String imageUrl = contentList.get(counter).content;
                // The URL is stored as the view's tag before the asynchronous load starts.
                holder.articleImage.setTag(imageUrl);
                holder.articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(imageUrl,
                        holder.articleImage);
                break;
            }

        }

        return view;
    }

}
