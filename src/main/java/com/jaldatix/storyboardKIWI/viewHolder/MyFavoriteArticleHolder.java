/*
 * Gives the adapter direct handles to every view of a favourite-article row, looked up once when
 * the holder is created. The casts fix the widget types the layout must use for these ids.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of MyFavoriteArticlesAdapter: image, title, category label and premium markers of a favourite
 * article, plus its delete / confirm-delete buttons.
 */
public class MyFavoriteArticleHolder extends RecyclerView.ViewHolder {

    public ImageView iv_article_fav;
    public TextView tv_article_title, tv_article_extra_category_label, tv_faviriete_article_premium;
    public ImageView premium_fav;
    /**
     * Two separate containers for the delete step and its confirming tick. The holder keeps no
     * state about which one is showing, so the adapter must reset both on every bind of a recycled
     * row.
     */
    public RelativeLayout rl_delete_article, rl_delete_tick;

    public MyFavoriteArticleHolder(View itemView) {
        super(itemView);
        iv_article_fav = (ImageView) itemView.findViewById(R.id.iv_article_fav);
        tv_article_title = (TextView) itemView.findViewById(R.id.tv_article_title);
        tv_article_extra_category_label = (TextView) itemView.findViewById(R.id.tv_article_extra_category_label);
        tv_faviriete_article_premium = (TextView) itemView.findViewById(R.id.tv_faviriete_article_premium);
        premium_fav = (ImageView) itemView.findViewById(R.id.premium_fav);
        rl_delete_article = (RelativeLayout) itemView.findViewById(R.id.rl_delete_article);
        rl_delete_tick = (RelativeLayout) itemView.findViewById(R.id.rl_delete_tick);
    }
}
