/*
 * Shows articles in a list. Each row is filled by walking the article's contentList and routing
 * each entry by its numeric isType to the title, description, image, category, headline or premium
 * views. Rows alternate white and light gray by position parity, and fonts from
 * CoreConstant.ArticleListFontsCore apply when CoreConstant.FontChangeCore is on. When
 * CoreConstant.showArticleDetailView1 is on, tapping a row replaces the content container's
 * fragment with EditionArticleDetailFragment carrying that ArticleDTO. A category of "podcast" or
 * "vlog" adds a matching icon.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.viewHolder.EditionArticleListHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class EditionArticleListAdapter extends RecyclerView.Adapter<EditionArticleListHolder> {

    FragmentActivity activity;
    /**
     * The caller's list itself; getItemCount, bind and openArticleDetail all read it.
     */
    List<ArticleDTO> articles;
    /**
     * headline and description are shared by all rows and keep the values of the most recent bind.
     */
    String headline = "";
    String description;
    LayoutInflater inflater;
    /**
     * Keeps only the row inflated most recently.
     */
    View layout_2;

    //FontTypes
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;

    /**
     * The activity supplies the inflater, resources, assets and Picasso context, and is the host
     * for fragment replacement.
     */
    public EditionArticleListAdapter(FragmentActivity activity, List<ArticleDTO> articles) {
        this.activity = activity;
        this.articles = articles;
    }

    @NonNull
    @Override
    public EditionArticleListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is fetched from the activity's system service on each create.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout_2 = inflater.inflate(R.layout.edition_article_list_row, parent, false);
        return new EditionArticleListHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(@NonNull EditionArticleListHolder holder, int position) {

        // Even positions are white and odd ones light gray: 0 white, 1 gray, 2 white. The color is
        // set on every bind because recycled rows keep their old one.
        if (position % 2 == 0) {
            holder.ll_article_list_row_main.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.ll_article_list_row_main.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
        }

        // Content is filled before fonts, and fonts change only the typeface, not the text.
        getArticleContent(position, holder);

        //SET_FONTS
        if (CoreConstant.FontChangeCore) {
            // With one font, every text uses index 0. With two or more, headline, category and
            // title use index 1 (bold) and the description keeps index 0.
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(holder.tv_article_headline);
                    textRegular(holder.tv_article_category);
                    textRegular(holder.tv_article_title);
                    textRegular(holder.tv_article_desc);
                } else {
                    textBold(holder.tv_article_headline);
                    textBold(holder.tv_article_category);
                    textBold(holder.tv_article_title);
                    textRegular(holder.tv_article_desc);
                }
            }
        }

        // The whole row is clickable, and position is fixed at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreConstant.showArticleDetailView1) {
                    openArticleDetail(position);
                }
            }
        });
    }

    /**
     * The article goes in under "articleObj" through putSerializable, so ArticleDTO must be
     * Serializable. Any failure is rethrown as a RuntimeException instead of being logged.
     */
    private void openArticleDetail(int index) {
        try {
            //Load article detail
            EditionArticleDetailFragment sb_obj = new EditionArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articleObj", articles.get(index));
            sb_obj.setArguments(bundle);
            CommonUtilityKIWI.replaceFragments(activity, sb_obj, CoreKIWIActivity.getkiwicontent_layout());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    private void getArticleContent(int position, EditionArticleListHolder holder) {
        // contentList must be non-null. Later entries of the same type overwrite earlier ones on
        // the same view.
        List<ArticleContentDTO> articleContentsList = articles.get(position).contentList;
        for (int i = 0; i < articleContentsList.size(); i++) {
            int isType = articleContentsList.get(i).isType;
            String content = articleContentsList.get(i).content;
            Log.d("mytag", "getArticleContent: isType: " + articleContentsList.get(i).isType);
            Log.d("mytag", "getArticleContent: content: " + content);
            // Types 1 title, 6 description, 3 image URL, 8 category, 12 headline and 33 premium
            // flag are handled; any other isType is skipped.
            switch (isType) {
                //Title
                case 1:
                    if (content != null) {
                        holder.tv_article_title.setText(content);
                    }
                    break;
                //Description
                case 6:
                    if (!content.equals("")) {
                        description = content;
                        // Legacy mode parses the description as HTML, turning paragraphs into
                        // blank-line-separated blocks.
                        holder.tv_article_desc.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    }
                    break;
                //Image
                case 3:
                    if (!content.equals("")) {
                        Picasso.with(activity).load(content).into(holder.iv_article_list_image);
                    }
                    break;
                //Category
                case 8:
                    if (!content.equals("")) {
                        holder.tv_article_category.setText(content);
                    }
                    break;
                //Headline
                case 12:
                    if (!content.equals("")) {
                        headline = content;
                        holder.tv_article_headline.setVisibility(View.VISIBLE);
                        holder.tv_article_headline.setText(headline);
                    }
                    break;
                //Premium
                case 33:
                    try {
                        // Only the exact string "1" marks premium. showPremiumArticleTextLabel
                        // chooses between the text label and the icon.
                        if (content.equals("1")) {
                            if (CoreConstant.showPremiumArticleTextLabel == true) {
                                holder.tv_article_premium.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_premium.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch(Exception ex) {
                        Log.d("mytag", "onBindViewHolder: Exc: "+ex);
                    }
                    break;
                default:
            }
        }

        //Tylko w przypadku KIWI
        if (holder.tv_article_category.getText().toString().equalsIgnoreCase("podcast")) {
            // Reads back the category the loop just set; the check ignores case, so "Podcast" and
            // "VLOG" match too.
            holder.iv_video_podcast.setVisibility(View.VISIBLE);
            holder.iv_video_podcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.podcast_article));
        } else if (holder.tv_article_category.getText().toString().equalsIgnoreCase("vlog")) {
            holder.iv_video_podcast.setVisibility(View.VISIBLE);
            holder.iv_video_podcast.setImageDrawable(activity.getResources().getDrawable(R.drawable.video_article));
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    private void textBold(TextView txt) {
        // Needs at least two font entries; index 1 is the bold face.
        txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView txt) {
        // Index 0 is the regular face, and the asset is loaded on every call.
        txt.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontsListCore[0]));
    }
}
