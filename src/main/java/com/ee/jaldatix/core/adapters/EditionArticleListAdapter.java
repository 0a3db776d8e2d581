/*
 * Binds a list of articles to RecyclerView rows and reports taps back through OnItemClickListener.
 * The viewType given to the constructor picks one layout for every row, and
 * EditionArticleListHolder uses the same value to look up that layout's views. On each bind,
 * getArticleContent walks the article's typed content entries and fills the holder's views. After
 * that, the first row of a viewType 0 list is enlarged and restyled, fonts from CoreConstant are
 * applied, and a click listener is attached. screenHeight is measured once in the constructor and
 * later sizes that first row.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class EditionArticleListAdapter extends RecyclerView.Adapter<EditionArticleListHolder> {
    /**
     * Index 0 is the regular font asset and index 1 the bold one. An array with one entry makes
     * every styled view regular, and an empty array leaves the layout's typefaces alone.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;
    FragmentActivity activity;
    List<ArticleDTO> articles;
    public int viewType;
    int fragment_layout_id;
    LayoutInflater inflater;
    View layout;
    /**
     * getArticleContent writes headline and the description below from whichever row it bound
     * last, so they are shared across rows rather than kept per article.
     */
    String headline = "";
    String description;
    private final OnItemClickListener itemClickListener;
    /**
     * In pixels, it is read from heightPixels in portrait and widthPixels in landscape, so it
     * measures the side that is vertical when the device is held upright.
     */
    int screenHeight;

    public interface OnItemClickListener {
        /**
         * This adapter always passes "" as image, together with the tapped article and its
         * position.
         */
        void onItemClick(ArticleDTO item, String image, int pos);
    }

    public EditionArticleListAdapter(FragmentActivity activity, List<ArticleDTO> articles, int viewType, int fragment_layout_id, OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.articles = articles;
        this.viewType = viewType;
        this.fragment_layout_id = fragment_layout_id;
        this.itemClickListener = itemClickListener;

        Log.d("mytag", "EditionArticleListAdapter constructor viewType: " + viewType);

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = displayMetrics.heightPixels;
        } else {
            screenHeight = displayMetrics.widthPixels;
        }


    }

    @Override
    public EditionArticleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view goes into the shared layout field, which holds only the latest row and
        // serves to hand it to the new holder.
        inflater  = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Log.d("mytag", "EditionArticleListAdapter onCreateViewHolder viewType: " + this.viewType);


        // The viewType argument from RecyclerView is ignored. this.viewType decides, so all rows
        // share one layout.
        if (this.viewType == 0) {
            layout = inflater.inflate(R.layout.article_feed_data_viewtype0, parent, false);
        }
        else {
            layout = inflater.inflate(R.layout.edition_article_list_row1, parent, false);
        }


        return new EditionArticleListHolder(layout, this.viewType);
    }

    @Override
    public void onBindViewHolder(EditionArticleListHolder holder, int position) {

        Log.d("mytag", "EditionArticleListAdapter onBindViewHolder viewType: " + this.viewType);

        // Content is filled before the styling below, so the first-row overrides for colour and
        // size win over anything the layout set.
        getArticleContent(position, holder);


        if(this.viewType == 0) {
            // viewShadow is looked up only for viewType 0 holders, which is why it is touched only
            // inside this branch.
            holder.viewShadow.setVisibility(View.VISIBLE);

            // The first row becomes a large banner. With a screenHeight of 1920, a phone gets 1920
            // / 2 = 960 px for the image and shadow, and a tablet gets (int) (1920 / 3.5) = 548
            // px. The tablet size is applied only when the list has more than one article, and
            // otherwise the layout's height stays.
            if(position == 0) {

                if (CommonUtility.isTablet(activity)) {
                    Log.d("mytag", "onBindViewHolder: viewType=0 Pos=0 Tablet:" + articles.size());
                    if(articles.size() > 1) {
                        holder.iv_article_list_image.getLayoutParams().height = (int) (screenHeight / 3.5);
                        holder.viewShadow.getLayoutParams().height = (int) (screenHeight / 3.5);
                    }
                } else {
                    holder.iv_article_list_image.getLayoutParams().height = (screenHeight / 2);
                    holder.viewShadow.getLayoutParams().height = (screenHeight / 2);
                    holder.iv_article_list_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                holder.tv_article_title.setTypeface(holder.tv_article_title.getTypeface(), Typeface.BOLD);
                holder.tv_article_title.setTextColor(activity.getResources().getColor(R.color.white));
                // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                holder.tv_article_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.article_detail_normal_text_new_white));

            }
        }


        // With two or more fonts, title, headline and category get the bold font and the
        // description gets the regular one. A viewType 0 holder has only the title, so only the
        // title is styled there.
        if (CoreConstant.FontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    if(this.viewType == 0) {
                        textRegular(holder.tv_article_title);
                    } else {
                        textRegular(holder.tv_article_headline);
                        textRegular(holder.tv_article_category);
                        textRegular(holder.tv_article_title);
                        textRegular(holder.tv_article_desc);
                    }
                } else {
                    if(this.viewType == 0) {
                        textBold(holder.tv_article_title);
                    } else {
                        if(holder.tv_article_headline != null)
                            textBold(holder.tv_article_headline);
                        if(holder.tv_article_category != null)
                            textBold(holder.tv_article_category);
                        if(holder.tv_article_title != null)
                            textBold(holder.tv_article_title);
                        if(holder.tv_article_desc != null)
                            textRegular(holder.tv_article_desc);
                    }
                }
            }
        }
        // The listener is replaced on every bind and captures the bound position. Taps do nothing
        // while CoreConstant.showArticleDetailView1 is false.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CoreConstant.showArticleDetailView1 == true)
                itemClickListener.onItemClick(articles.get(position),"",position);
            }
        });
    }

    /**
     * Each content entry's isType selects its target view: 3 is an image URL loaded by Picasso, 12
     * the headline, 1 the title, 8 the category, and 6 HTML for the description parsed in legacy
     * mode. Empty strings are skipped for every type except 1, which checks only for null. Any
     * exception thrown while scanning is logged and ends the scan, so later entries of that
     * article stay unbound.
     */
    private void getArticleContent(int position, EditionArticleListHolder holder) {
        try {

            List<ArticleContentDTO> contents = articles.get(position).contentList;
            for (int j = 0; j < contents.size(); j++) {
                int isType = contents.get(j).isType;
                String content = contents.get(j).content;
                Log.d("mytag", "getArticleContent: isType: " + contents.get(j).isType);
                Log.d("mytag", "getArticleContent: content: " + content);
                switch (isType) {
                    case 3:
                        if (!content.equals("")) {
                            Picasso.with(activity).load(content).into(holder.iv_article_list_image);
                        }
                        break;
                    case 12:
                        if (!content.equals("")) {
                            headline = content;
                            if(holder.tv_article_headline!=null){
                                holder.tv_article_headline.setVisibility(View.VISIBLE);
                                holder.tv_article_headline.setText(headline);
                            }
                        }
                        break;
                    case 1:
                        if (content != null) {
                            holder.tv_article_title.setText(content);
                        }
                        break;
                    case 8:
                        if (!content.equals("")) {
                            if(holder.tv_article_category!=null){
                                holder.tv_article_category.setVisibility(View.VISIBLE);
                                holder.tv_article_category.setText(content);
                            }
                        }
                        break;
                    case 6:
                        if (!content.equals("")) {
                            description = content;
                            if(holder.tv_article_desc!=null){
                                holder.tv_article_desc.setText(HtmlCompat.fromHtml(description,HtmlCompat.FROM_HTML_MODE_LEGACY));
                            }

                        }
                        break;
                }
            }

            // Only non-zero viewType holders have a category view. The category text, matched
            // ignoring case, picks a podcast or video badge for iv_premium.
            if(holder.tv_article_category!=null){
                if(holder.tv_article_category.getText().toString().equalsIgnoreCase("podcast")){
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(activity.getResources().getDrawable(R.drawable.podcast_article));
                }else if(holder.tv_article_category.getText().toString().equalsIgnoreCase("vlog")){
                    holder.iv_premium.setVisibility(View.VISIBLE);
                    holder.iv_premium.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
                }
            }
        }catch (Exception e){
            Log.d("mytag", "getArticleContent: EXC::" + e);
        }
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }


    private void textBold(TextView txt) {
        // The typeface is loaded from assets again on every call.
        txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontsListCore[0]));
    }
}
