/*
 * Binds related articles to card rows and reports the tapped article with its formatted date,
 * position and fragment id. Fonts and the text size are applied once, when a holder is created.
 * onBindViewHolder scans each article's typed content entries for a premium flag, a title, a date
 * and a thumbnail, and then calls bind to attach the click listener with the values it found.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class RelatedArticleAdapter extends RecyclerView.Adapter<RelatedArticleAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * date is rewritten on each bind and passed to that row's click listener, so it holds only the
     * most recent row's value.
     */
    String date;
    private final List<ArticleDTO> mLatestClubList;
    /**
     * These field initializers copy the CoreConstant values when the adapter is built, so later
     * changes to the constants don't reach it.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    boolean ArticleFeedApiTitle = CoreConstant.ArticleFeedApiAdapterTitleChange;
    private OnItemClickListener listener;
    private int fragmentId;

    public interface OnItemClickListener
    {
        /**
         * fragmentId is the value given to the constructor and is passed back unchanged with every
         * click.
         */
        void onItemClick(ArticleDTO nowArticle, String date, int position, int fragmentId);
    }

    //data is passed into the constructor
    public RelatedArticleAdapter(Context context, List<ArticleDTO> latestClubList, int fragmentId, OnItemClickListener listener) {
        this.mContext = context;
        this.mLatestClubList = latestClubList;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
        this.fragmentId = fragmentId;

    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.latest_club_item_new, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView articleDate, articleTitle, articleText, tv_rarticle_premium;
        ImageView imageArticle, imagePremium;
        View itemView;
        LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageArticle = (ImageView) itemView.findViewById(R.id.article_iv_new);
            articleTitle = (CustomFontTextView) itemView.findViewById(R.id.article_tv_title);
            articleText = (CustomFontTextView) itemView.findViewById(R.id.article_tv_new);
            tv_rarticle_premium = (CustomFontTextView) itemView.findViewById(R.id.tv_premium_related_article);
            imagePremium = itemView.findViewById(R.id.iv_premium);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_ll);

            Log.d("mytag", "ViewHolder tv_rarticle_premium: " + String.valueOf(tv_rarticle_premium == null));
            // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
            articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.article_detail_normal_text));

            // With one font both texts get the regular face, and with two or more they get the
            // bold face at index 1.
            if (fontChangeCore) {
                if (fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(articleTitle);
                        textRegular(articleText);
                    } else {
                        textBold(articleTitle);
                        textBold(articleText);
                    }
                }
            }
        }

        private void textBold(TextView txt) {
            txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]));
        }

        private void textRegular(TextView txt) {
            txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]));
        }

        /**
         * The listener sits on mainLayout, not the whole item, and keeps the values passed at bind
         * time.
         */
        void bind(final int fragmentId, final ArticleDTO feedApiDto, final String date, final OnItemClickListener listener, final int position)
        {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("click", "click");
                    listener.onItemClick(feedApiDto, date, position, fragmentId);
                }
            });
        }
    }

    // binds the data to the textview in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // These flags make only the first type 8 entry set the title and only the first type 3
        // entry load an image. Later entries of those types are ignored.
        boolean image = true;
        boolean title = true;
        // articleText shows the article's articleTitle field, while articleTitle is filled from
        // the type 8 entry below.
        holder.articleText.setText(mLatestClubList.get(position).articleTitle);
        List<ArticleContentDTO> contents = mLatestClubList.get(position).contentList;
        holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        date = "";
        for (int j = 0; j < contents.size(); j++) {
            int etype = contents.get(j).isType;
            String content = contents.get(j).content;

            // A type 33 entry with content "1" marks a premium article.
            // showPremiumArticleTextLabel chooses between the text label and the icon, and the
            // other one is hidden.
            if (etype == 33 && content.equals("1")) {

                try {
                    if (CoreConstant.showPremiumArticleTextLabel) {
                        holder.tv_rarticle_premium.setVisibility(View.VISIBLE);
                        holder.imagePremium.setVisibility(View.GONE);
                        Log.d("mytag", "onBindViewHolder: showPremiumArticleTextLabel: " + holder.tv_rarticle_premium.getVisibility());
                    } else {
                        holder.imagePremium.setVisibility(View.VISIBLE);
                        holder.tv_rarticle_premium.setVisibility(View.GONE);

                        Log.d("mytag", "onBindViewHolder: getLayoutParams: " + holder.imagePremium.getLayoutParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onBindViewHolder: Premium EXC: " + e);
                }
            }

            if (etype == 8 && title) {
                if (ArticleFeedApiTitle) {
                    holder.articleTitle.setText(content);
                } else {
                    holder.articleTitle.setText(content);
                }

                // With NoNewsDateDash set, the title gets a trailing space, so "Sport" becomes
                // "Sport ".
                if (CoreConstant.NoNewsDateDash) holder.articleTitle.setText(content.concat(" "));

                title = false;
            }

            if (etype == 4) {
                // date is a field of the adapter, reset before the scan, so an article without a
                // type 4 entry passes "".
                date = dateCalculator(contents.get(j).content);
            }
            // The thumbnail URL is the entry's content with "_thumb.jpg" appended, so "…/img42"
            // loads "…/img42_thumb.jpg". The no-image drawable shows while it loads.
            if (etype == 3 && image) {
                String imageurl = contents.get(j).content + "_thumb.jpg";
                Log.e("RelatedArticleAdapter", "Imageurl :" + j + " " + imageurl);
                holder.imageArticle.setTag(imageurl);
                Picasso.with(mContext).load(imageurl).placeholder(R.drawable.no_image_default).into(holder.imageArticle);
                image = false;
            }
        }

        // bind runs after the scan, so the click reports the date of the last type 4 entry, or ""
        // when there is none.
        holder.bind(fragmentId, mLatestClubList.get(position), date, listener, position);

    }

    private String dateCalculator(String mContentDate) {
        Log.e("RelatedArticleAdapter ", "dateCalculator " + mContentDate);
        // A new DateCalculation is built for every date.
        DateCalculation dateCalInstance = new DateCalculation(mContext);
        return dateCalInstance.dateCalculator(mContentDate);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mLatestClubList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever the list shifts.
        return position;
    }
}
