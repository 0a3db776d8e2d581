/*
 * Looks up and holds the views of one EditionArticleListAdapter row. A viewType 0 holder finds
 * only the image, shadow and title, so its category, headline, description and iv_premium fields
 * stay null. Any other viewType finds the full row and leaves viewShadow null, which is why the
 * adapter null-checks before using these views.
 */
package com.ee.jaldatix.core.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

public class EditionArticleListHolder extends RecyclerView.ViewHolder {

    public CustomFontTextView tv_article_title, tv_article_category, tv_article_headline, tv_article_desc;
    public ImageView iv_article_list_image,iv_premium;

    public View viewShadow;

    public EditionArticleListHolder(View v, int viewType) {
        super(v);

        if(viewType == 0) {
            iv_article_list_image = (ImageView) v.findViewById(R.id.article_iv_new);
            viewShadow = (View) v.findViewById(R.id.view);

            tv_article_title = (CustomFontTextView) v.findViewById(R.id.article_tv_new);
            // The title is made visible here for the banner layout, whatever visibility the layout
            // XML gives it.
            tv_article_title.setVisibility(View.VISIBLE);
        } else {
            tv_article_category = (CustomFontTextView) v.findViewById(R.id.tv_article_type);
            tv_article_title = (CustomFontTextView) v.findViewById(R.id.tv_article_title);
            tv_article_headline = (CustomFontTextView) v.findViewById(R.id.tv_article_headline);
            tv_article_desc = (CustomFontTextView) v.findViewById(R.id.tv_article_desc);
            iv_article_list_image = (ImageView) v.findViewById(R.id.iv_article_list_image);
            iv_premium= v.findViewById(R.id.iv_premium);
        }
    }

}
