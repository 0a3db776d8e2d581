/*
 * Binds articles to RecyclerView rows that show a headline, a second title, a relative date, a
 * thumbnail and a premium badge. onBindViewHolder scans each article's content entries and sends
 * each one to a view according to its isType code. It then hands the article and the date text it
 * just set to the ViewHolder, whose row click forwards both to the OnItemClickListener given at
 * construction.
 */
package com.jaldatix.storyboard3.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

public class LatestClubAdapter extends RecyclerView.Adapter<LatestClubAdapter.ViewHolder> {
    /**
     * The list is held by reference, so the caller must notify the adapter after changing it.
     */
    private final List<ArticleDTO> mLatestClubList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener listener;

    // data is passed into the constructor
    public LatestClubAdapter(Context context, List<ArticleDTO> latestClubList, OnItemClickListener listener) {
        this.mContext = context;
        this.mLatestClubList = latestClubList;
        // The inflater is created once here and reused for every row built in onCreateViewHolder.
        this.mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so every row uses latest_club_item.
        View view = mInflater.inflate(R.layout.latest_club_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.articleText.setText(mLatestClubList.get(position).articleTitle);

        List<ArticleContentDTO> articleContentList = mLatestClubList.get(position).contentList;

        // The image is reset to the placeholder before the scan, so a recycled row whose new
        // article has no picture entry does not keep the old image.
        holder.imageArticle.setImageResource(R.drawable.no_image_default);
        holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Entries are handled in list order, and a later entry of the same type overwrites an
        // earlier one; for example, with two picture entries the second image is shown.
        for (int j = 0; j < articleContentList.size(); j++) {
            int mType = articleContentList.get(j).isType;
            String m = articleContentList.get(j).content;
            // Only content equal to the exact string "1" makes the premium badge visible.
            if (mType == 33) {
                //premium content
                if (m.equals("1")) {
                    holder.imagePremium.setVisibility(View.VISIBLE);
                }
            }

            if (mType == 8) {
                // For example, content "Sport" is shown as "Sport -".
                holder.articleTitle.setText(m.concat(" -"));
            }

            if (mType == 4) {
                String timestamp = articleContentList.get(j).content;
                // Entries with isType 4 hold a timestamp string, which is turned into display text
                // by dateCalculator.
                holder.articleDate.setText(dateCalculator(timestamp));
            }

            //Picture Type
            if (mType == 3) {
                // The picture content is a base URL with a suffix added; for example, ".../img123"
                // becomes ".../img123_thumb.jpg".
                String imageUrl = articleContentList.get(j).content + "_thumb.jpg";

                holder.imageArticle.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, holder.imageArticle);
           }

        }

        // Bold is used for the headline and the second title, regular for the date.
        Typeface openSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");

        holder.articleText.setTypeface(openSansBold);
        holder.articleDate.setTypeface(openSansRegular);

        // The null check allows a row layout that lacks article_tv_title.
        if (holder.articleTitle != null)
            holder.articleTitle.setTypeface(openSansBold);


        // The listener receives the date text exactly as shown in the row, not the raw timestamp.
        holder.bind(mLatestClubList.get(position), holder.articleDate.getText().toString(), listener);
    }

    /**
     * A new DateCalculation is created on each call, and the formatting is delegated to it.
     */
    private String dateCalculator(String timestamp) {
        Log.e("dateCalculator", "inside" + timestamp);
        DateCalculation dateCalculation = new DateCalculation(mContext);
        return dateCalculation.dateCalculator(timestamp);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mLatestClubList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView articleText;
        CustomFontTextView articleDate;
        CustomFontTextView articleTitle;
        ImageView imageArticle;
        ImageView imagePremium;
        LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageArticle = itemView.findViewById(R.id.article_iv_new);
            articleText = itemView.findViewById(R.id.article_tv_new);
            imagePremium = itemView.findViewById(R.id.premium);
            articleDate = itemView.findViewById(R.id.article_tv_date);
            articleTitle = itemView.findViewById(R.id.article_tv_title);
            mainLayout = itemView.findViewById(R.id.main_ll);
        }

        /**
         * Replaces the click listener on each bind, so a recycled row reports the article it
         * currently shows.
         */
        void bind(final ArticleDTO feedApiDto, final String date, final OnItemClickListener listener) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("click", "click");
                    listener.onItemClick(feedApiDto, date);
                }
            });
        }

    }

    /**
     * Receives the clicked article together with the date text shown in its row.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String date);
    }
}
