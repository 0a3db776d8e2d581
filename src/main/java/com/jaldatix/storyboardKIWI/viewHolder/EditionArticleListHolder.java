/*
 * Caches every view of an article row at construction, so the adapter binds through plain field
 * access. Each cast assumes the layout uses the matching widget type for that id, and an id
 * missing from the layout leaves its field null.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of EditionArticleListAdapter: texts, image and premium / video-podcast markers of one article of an
 * edition.
 */
public class EditionArticleListHolder extends RecyclerView.ViewHolder {

    /**
     * Cast to LinearLayout; any other container type in the layout makes the holder's constructor
     * throw ClassCastException.
     */
    public LinearLayout ll_article_list_row_main;
    /**
     * Text slots of the row; an id missing from the layout leaves its field null, so a later
     * setText on it would throw.
     */
    public TextView tv_article_title, tv_article_category, tv_article_headline, tv_article_desc, tv_article_premium;
    public ImageView iv_article_list_image, iv_premium, iv_video_podcast;

    public EditionArticleListHolder(View itemView) {
        super(itemView);
        ll_article_list_row_main = (LinearLayout) itemView.findViewById(R.id.ll_article_list_row_main);
        tv_article_title = (TextView) itemView.findViewById(R.id.tv_article_title);
        tv_article_category = (TextView) itemView.findViewById(R.id.tv_article_category);
        tv_article_headline = (TextView) itemView.findViewById(R.id.tv_article_headline);
        tv_article_desc = (TextView) itemView.findViewById(R.id.tv_article_desc);
        tv_article_premium = (TextView) itemView.findViewById(R.id.tv_article_premium);
        iv_article_list_image = (ImageView) itemView.findViewById(R.id.iv_article_list_image);
        iv_premium = (ImageView) itemView.findViewById(R.id.iv_premium);
        iv_video_podcast = (ImageView) itemView.findViewById(R.id.iv_video_podcast);
    }
}
