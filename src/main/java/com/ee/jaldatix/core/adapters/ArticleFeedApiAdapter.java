/*
 * Renders a RecyclerView list either of articles or, in mode 3, of bundle names followed by one
 * extra row of category tags. The mode is the constructor's viewType, which is fixed for the whole
 * adapter. onCreateViewHolder and the ViewHolder constructor both read that field, so every row in
 * one adapter shares one layout and one set of child views. onBindViewHolder walks each article's
 * content entries and dispatches on each entry's numeric isType to fill the title, image, date,
 * ticker, description and the premium, podcast or video markers. bind then attaches a click
 * handler that reports the article, its first title and the row's computed date to the
 * OnItemClickListener. The adapter fields date and feedType are shared across rows, and binding
 * reads them and writes them.
 */
package com.ee.jaldatix.core.adapters;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * The adapter holds the data lists, the layout mode and the display flags; all rows read the same
 * fields, so changing one affects every row bound after the change.
 */
public class ArticleFeedApiAdapter extends RecyclerView.Adapter<ArticleFeedApiAdapter.ViewHolder>{

    private Context mContext;
    private List<ArticleDTO> feedList;
    /**
     * Layout mode for all rows. Values 0, 2 and 3 each have their own layout, and any other value
     * uses the viewtype2 layouts, light or dark. It is not the per-position view type that
     * RecyclerView passes to onCreateViewHolder.
     */
    private int viewType;
    private int countPosition;
    /**
     * Kept only so that onCreateViewHolder can paint the list background when it inflates the dark
     * layout.
     */
    private RecyclerView recyclerView;
    /**
     * Receives article clicks from bind, and in mode 3 it also receives bundle-row clicks, which
     * carry the row index as a string.
     */
    private final OnItemClickListener listener;
    private String categoryName;
    private boolean showDark = false;
    /**
     * Font settings are copied from CoreConstant when the adapter is built: fontsListCore index 0
     * is the regular font asset path and index 1 is the bold one, as textRegular and textBold read
     * them.
     */
    private boolean fontChangeCore=CoreConstant.FontChangeCore;
    private String[] fontsListCore=CoreConstant.FontsListCore;
    /**
     * Bundle names for mode 3. Only the second constructor sets this field, and getItemCount and
     * onBindViewHolder call bundles.size() in mode 3, so mode 3 requires that constructor.
     */
    private List<String> bundles;
    boolean ArticleFeedApi=CoreConstant.ArticleFeedApiAdapterFontChange;
    /**
     * -1 means no feed type was given. When it equals the PODCAST or VIDEO article type, the end
     * of onBindViewHolder overrides every row's title and icon.
     */
    int feedType = -1;
    /**
     * Shared across rows: only the feed date branch for viewType 0 or 2 sets it. It is reset to
     * empty before each row's content fields are scanned.
     */
    String date = "";
    /**
     * Durations indexed by adapter position, not by content entry. Mode 2 reads them for rows that
     * carry a non-empty field 54, and the list may be null.
     */
    private List<String> durationList;
    boolean ArticleFeedApiTitle = CoreConstant.ArticleFeedApiAdapterTitleChange;

    public List<String> getDurationList() {
        return durationList;
    }

    /**
     * Replacing the list does not refresh the rows; the new values appear only when rows are bound
     * again.
     */
    public void setDurationList(List<String> durationList) {
        this.durationList = durationList;
    }

    /**
     * Constructor for article feeds with an explicit feed type. It leaves bundles null, so it
     * cannot back mode 3.
     */
    public ArticleFeedApiAdapter(Context context, List<ArticleDTO> feedApiData, int viewType, String categoryName, boolean showDark, int feedType,  RecyclerView recyclerView, int count, OnItemClickListener listener) {
        this.mContext = context;
        this.feedList = feedApiData;
        this.viewType = viewType;
        this.categoryName = categoryName;
        this.showDark = showDark;
        this.countPosition = count;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.feedType = feedType;
        Log.d("mytag", "ArticleFeedApiAdapter: viewType: " + viewType);
        Log.d("mytag", "ArticleFeedApiAdapter: feedType: " + feedType);
    }

    /**
     * Constructor for bundle lists in mode 3, or for feeds without a feed type. Here feedType
     * stays -1 until onCreateViewHolder resolves it.
     */
    public ArticleFeedApiAdapter(Context context, List<ArticleDTO> feedApiData, int viewType, String categoryName, boolean showDark, RecyclerView recyclerView, int count, List<String> bundles, OnItemClickListener listener) {
        this.mContext = context;
        this.feedList = feedApiData;
        this.viewType = viewType;
        this.categoryName = categoryName;
        this.showDark = showDark;
        this.countPosition = count;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.bundles = bundles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Log.d("mytag", "ArticleFeedAPIAdapter onCreateViewHolder:viewType: " + this.viewType);
        if (this.viewType == 0) {
            Log.d("mytag", "onCreateViewHolder ViewType 0:........................... ");
            view = inflater.inflate(R.layout.article_feed_data_viewtype0, parent, false);
        } else if (this.viewType == 2) {
            view = inflater.inflate(R.layout.article_feed_data, parent, false);
        } else if (this.viewType == 3) {
            view = inflater.inflate(R.layout.article_bundle_data, parent, false);
        } else {
            // Only the dark layout also recolors the whole list, so that the area around the rows
            // matches the dark rows. The color is set again on each holder creation.
            if (showDark) {
                view = inflater.inflate(R.layout.article_feed_data_viewtype2_darkmode, parent, false);
                recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.article_dark_mode_color));
            } else {
                view = inflater.inflate(R.layout.article_feed_data_viewtype2, parent, false);
            }
        }
        if(feedType == -1) { // no feed type given, fall back to the configured article type
            // Holders are always created before any bind, so onBindViewHolder sees the resolved
            // value from the first row on.
            feedType = CoreConstant.UseArticleType.getValue();
            Log.d("mytag", "onCreateViewHolder: feedType: "+feedType);
        }
        return new ViewHolder(view);

    }

    /**
     * Lays out childViews into ll as left-aligned horizontal rows. A new row starts once the
     * running sum of measured widths reaches the limit, which is the display width minus 20 px, or
     * 800 px on tablets. Example: on a 1080 px display the limit is 1060. Tags of 400, 400 and 300
     * px give running sums of 400, 800 and 1100, so the third tag opens a new row and the running
     * width restarts at 300.
     */
    private void populateViews( LinearLayout ll, View[] childViews,Context context,  View margin) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Clears the rows left by an earlier bind, because recycled holders keep their old tag
        // rows.
        ll.removeAllViews();

        int screenWidth = display.getWidth()-20;

        // tablets use a fixed row width
        if(CommonUtility.isTablet(context)){
            screenWidth=800;
        }

        int length = childViews.length;
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
        rowLp.setMargins(20,0,0,0);
        row.setLayoutParams(rowLp);
        row.setGravity(Gravity.LEFT);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int widthSoFar = 0;

        for (int i = 0; i < length; i++) {
            LinearLayout innerRow = new LinearLayout(context);

            innerRow.setOrientation(LinearLayout.HORIZONTAL);
            innerRow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            innerRow.setLayoutParams(new AbsListView.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

            // measure(0, 0) uses UNSPECIFIED for both dimensions, so the measured width is the
            // view's natural width. That width is used both as the layout width and in the wrap
            // test.
            childViews[i].measure(0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(childViews[i].getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            innerRow.addView(childViews[i],lp);

            innerRow.measure(0, 0);
            widthSoFar += childViews[i].getMeasuredWidth();
            // The view that crosses the limit moves to the new row, so a row overflows only when
            // one tag alone is wider than the limit. If the first tag is already too wide, an
            // empty row is added ahead of it.
            if (widthSoFar >= screenWidth) {
                // row is full, start a new one with this view
                ll.addView(row);
                row = new LinearLayout(context);
                LinearLayout.LayoutParams rowLp2 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
                rowLp2.setMargins(20,0,0,0);
                row.setLayoutParams(rowLp2);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.LEFT);
                row.addView(innerRow, new LinearLayout.LayoutParams(innerRow.getMeasuredWidth(), innerRow.getMeasuredHeight()));
                widthSoFar = innerRow.getMeasuredWidth();
            } else {
                row.addView(innerRow);
            }
        }
        // Adds the last, partly filled row. With no child views at all, ll still receives one
        // empty row.
        ll.addView(row);
    }

    /**
     * Loads the bold typeface from assets each time it is called; fontsListCore must hold at least
     * two entries.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]));
    }

    /**
     * Loads the regular typeface, which is entry 0, from assets each time it is called.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]));
    }

    /**
     * Mode 3 is handled first and returns early. For article rows, the method sets fonts, the
     * headline and a default image, sizes the views by mode and scans the content entries in
     * order. It then applies the premium state and the feed-type override, and finally wires the
     * click handler.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if(this.viewType == 3 ) {

            // The row at position bundles.size() is the extra one that getItemCount adds. For
            // example, 4 bundles use positions 0 to 3 for names and position 4 for the tag cloud.
            if(position == bundles.size()) {

                // One tag view is built for each entry in CoreConstant.categories, in array order.
                View[] childViews = new View[(CoreConstant.categories.length)];
            for(int i =0;i< CoreConstant.categories.length;i++ ){
                TextView textView = new TextView(mContext);
                if(fontChangeCore){
                    if(fontsListCore.length > 0){
                        // tags always use the regular font
                        if(fontsListCore.length == 1){
                            textRegular(textView);
                        }else{
                            textRegular(textView);
                        }
                    }
                }

                textView.setBackgroundColor(mContext.getResources().getColor(R.color.bundle_tag_color));
                textView.setText(CoreConstant.categories[i]);
                textView.setTextSize(14);

                // The category index is passed as a string, captured by the click handler and
                // handed to ArticleContainerDetailFragment.
                String finalI2 = "" + i;
                textView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                // Adds the detail fragment over
                                                // CoreConstant.containerId and puts it on the back
                                                // stack, so Back returns to this list. mContext must
                                                // be a FragmentActivity; any exception is printed,
                                                // and the click then has no effect.
                                                ArticleContainerDetailFragment addproduct = new ArticleContainerDetailFragment(finalI2);
                                                    addproduct.isKiwi = true;
                                                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                transaction.add(CoreConstant.containerId, addproduct);
                                                transaction.addToBackStack(null);
                                                transaction.commit();
                                                    } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                }
                                            });

                LinearLayout.LayoutParams llAddProduct = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llAddProduct.setMargins(0, 0, 20, 15);
                textView.setPadding(5, 5, 10, 5);
                textView.setLayoutParams(llAddProduct);
                textView.setTextColor(Color.WHITE);


                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.addView(textView);
                LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(llparams);
                childViews[i] =linearLayout;
            }

            // Hides the bundle-name area and shows the tag area. The name branch below reverses
            // both settings, which is needed because one holder can be recycled between the two
            // row kinds.
            holder.constraintLayout.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.VISIBLE);

            populateViews(holder.linearTag ,childViews,mContext,null);
            return;
            }
            // Makes the name area visible again in case this holder last showed the tag row.
            holder.constraintLayout.setVisibility(View.VISIBLE);

            if(fontChangeCore){
                if(fontsListCore.length > 0){
                    // bundle titles always use the regular font
                    if(fontsListCore.length == 1){
                        textRegular(holder.textView);
                    }else{
                        textRegular(holder.textView);
                    }
                }
            }


            holder.textView.setText(bundles.get(position));
            holder.tagView.setVisibility(View.GONE);


            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bundle clicks send a null item and a null date, with the position as the tag
                    // string, so the listener must accept a null item.
                    listener.onItemClick(null, position + "", null);

                }
            });

            return;

        }

        // Article rows use the regular font for both title views when only one font is listed, and
        // the bold font when two or more are listed.
        if(fontChangeCore){
            if(fontsListCore.length > 0){
                if(fontsListCore.length == 1){
                    textRegular(holder.article_tv_title);
                    textRegular(holder.articleText);
                }else{
                    textBold(holder.article_tv_title);
                    textBold(holder.articleText);
                }
            }
        }

        holder.articleText.setText(feedList.get(position).articleTitle);
        List<ArticleContentDTO> contentList = feedList.get(position).contentList;
        // Resets to the default image before any load, so a recycled holder does not keep the
        // previous article's picture when this article has no image entry.
        holder.articleImage.setImageResource(R.drawable.no_image_default); //By default show default image
        holder.articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int screenHeight = 0;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Configuration config = mContext.getResources().getConfiguration();
        // In landscape the width is used instead, so row heights are computed from the same
        // physical side of the screen in both orientations.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
            screenHeight = dm.heightPixels;
        else
            screenHeight = dm.widthPixels;
        Log.e("AFA", "screenHeight:==> " + screenHeight);
        if (viewType == 0) {

            try{
            Log.e("AFA", "viewType 0:::" + contentList.size());
                Log.e("mytag", "ArticleFeedAPIAdapter onBindViewHolder: viewType=0  Start..." + contentList.size());
            }catch (Exception exc){
                Log.e("mytag", "ArticleFeedAPIAdapter viewType 0 EXC:::" + exc);
            }
            holder.viewShadow.setVisibility(View.VISIBLE);
            // Position 0 is drawn larger than the other rows. With screenHeight 2000, a phone gets
            // 2000 / 2.65, which the int cast truncates to 754 px. A tablet gets 571 px, but only
            // when the feed has more than one article; otherwise the layout's own height stays.
            if (position == 0) {
                if (CommonUtility.isTablet(mContext)) {
                    Log.d("mytag", "ArticleFeedAPIAdapter onBindViewHolder: viewType=0 Pos=0 Tablet:" + feedList.size());
                    if (feedList.size() > 1) {
                        int height = (int) (screenHeight / 3.5);
                        int heightShadow = (int) (screenHeight / 3.5);
                        holder.articleImage.getLayoutParams().height = (height);
                        holder.viewShadow.getLayoutParams().height = (heightShadow);
                    }
                } else {
                    int height = (int) (screenHeight / 2.65);
                    int heightShadow = (int) (screenHeight / 2.65);
                    holder.articleImage.getLayoutParams().height = (height);
                    holder.viewShadow.getLayoutParams().height = (heightShadow);
                }
                // Passing the current typeface keeps the font family that was set above and only
                // adds the bold style.
                holder.articleText.setTypeface(holder.articleText.getTypeface(), Typeface.BOLD);
                holder.articleText.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.article_detail_normal_text_new_white));
                holder.articleText.setPadding(35, 10, 10, 10);
            } else {
                // Rows after the first are shorter: with screenHeight 2000 this is 2000 / 7.7,
                // which truncates to 259 px for both the image and its shadow.
                int height = (int) (screenHeight / 7.7);
                int heightShadow = (int) (screenHeight / 7.7);
                holder.articleImage.getLayoutParams().height = (height);
                holder.viewShadow.getLayoutParams().height = (heightShadow);
                holder.articleText.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.articleText.setTypeface(holder.articleText.getTypeface(), Typeface.BOLD);
                holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.article_detail_normal_text_new));
                holder.articleText.setPadding(35, 0, 10, 25);
            }
        } else if (viewType == 2) {
            // Mode 2 uses a fixed text size and a visible divider. On tablets it also indents the
            // image, the premium icon and its frame by 10 px.
            holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.article_detail_normal_text));
            Log.e("AFA", "viewType 2");
            holder.viewDivider.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(mContext)) {
                holder.articleImage.setPadding(10, 0, 0, 0);
                holder.iv_premium.setPadding(10, -10, 0, 0);
                holder.prem_cat_fl.setPadding(10, 0, 0, 0);
            }
        } else {
            if (showDark) {
                holder.articleText.setTextColor(mContext.getResources().getColor(R.color.article_text_new_darkmode));
                // A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is
                // used as is.
                holder.articleText.setTextSize(0, mContext.getResources().getDimension(R.dimen.normal_text));
                holder.articleText.setTypeface(holder.articleText.getTypeface(), Typeface.NORMAL);
            }

            if (CommonUtility.isTablet(mContext)) {
                // On tablets the text is set to 14 sp, which replaces any dark-mode size set just
                // above.
                holder.articleText.setTextSize(14);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int padd = 10;
                lp.setMargins(padd, padd, padd, padd);
                holder.main_ll.setLayoutParams(lp);
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                Log.e("TAG", "articleImage widht: " + holder.articleImage.getMaxHeight());
            } else {
                // Phones fix the image height: with screenHeight 2000 this is 2000 / 4.5, which
                // truncates to 444 px.
                int height = (int) (screenHeight / 4.5);
                holder.articleImage.getLayoutParams().height = (height);
            }
        }
        // These two flags make only the first field 8 entry and the first field 3 entry count.
        // idPremium records a premium article, and unLockPremium keeps iv_premium visible through
        // the per-entry hide at the end of the loop.
        boolean title = true;
        boolean imgeUrl = true;
        // To set the default tag for article title
        holder.article_tv_title.setTag("");
        boolean idPremium = false;
        boolean unLockPremium = false;
        // Cleared per row so that a row without a date entry passes "" rather than the previous
        // row's date.
        date = "";

        for (int contentIndex = 0; contentIndex < contentList.size(); contentIndex++) {
            // isType selects how each entry is used: 33 premium, 8 title, 32 ticker, 58 extra
            // label, 4 date, 3 image, 54 podcast, 6 and 2 description.
            int field = contentList.get(contentIndex).isType;
            String content = contentList.get(contentIndex).content;


            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder viewType::............................ "+viewType);
            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder isType:: "+contentList.get(contentIndex).isType );
            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder :content:: "+contentList.get(contentIndex).content );


            // A premium flag of exactly "1" shows either the text label or the icon, depending on
            // showPremiumArticleTextLabel, and anchors the icon to the top of its parent.
            if (field == 33) {
                if (content.equals("1")) {
                    Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 33 && content.equals(\"1\"): ");
                    idPremium = true;
                    try {
                        if (CoreConstant.showPremiumArticleTextLabel) {
                            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 33 tv_article_premium VISIBLE");
                            holder.tv_article_premium.setVisibility(View.VISIBLE);
                        } else {
                            Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 33 iv_premium VISIBLE");
                            holder.iv_premium.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    Log.d("mytag", "onBindViewHolder: Exc: "+e);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    holder.iv_premium.setLayoutParams(layoutParams);
                    unLockPremium = true; //To show premium label
                }
            }

            // Only the first title entry is used. Even an empty one clears the title flag, so
            // later field 8 entries are then ignored.
            if (field == 8) {
                if (title) {
                    if (!content.equals("")) {
                        if(ArticleFeedApiTitle){
                        holder.article_tv_title.setText(content);
                        } else {
                      holder.article_tv_title.setText(content);
                        }
                        // When this flag is on, the title is set again with a trailing space.
                        if (CoreConstant.NoNewsDateDash) {
                            holder.article_tv_title.setText(content + " ");
                        }
                        // Adding the article title as tag
                        holder.article_tv_title.setTag(content);
                        // A title of "podcast" in any letter case moves the icon to the bottom of
                        // its parent. It then shows either the podcast icon or the text label,
                        // depending on the label setting.
                        if (content.equalsIgnoreCase("podcast")) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            holder.iv_premium.setLayoutParams(layoutParams);

                            if (CommonUtility.isTablet(mContext)) {
                                holder.iv_premium.setPadding(10, 10, 0, 0);
                                holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                            }
                            if(!CoreConstant.showPremiumArticleTextLabel) {
                                holder.iv_premium.setVisibility(View.VISIBLE);
                                holder.tv_article_premium.setVisibility(View.GONE);
                                holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podcast));
                                unLockPremium = true; //keep the icon visible
                            }
                            else
                            {
                                holder.tv_article_premium.setVisibility(View.VISIBLE);
                                holder.iv_premium.setVisibility(View.GONE);
                            }
                        }

                        // A title of "video" in any letter case shows the video icon whatever the
                        // label setting is.
                        if(content.equalsIgnoreCase("video")){
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            holder.iv_premium.setLayoutParams(layoutParams);

                            if (CommonUtility.isTablet(mContext)) {
                                holder.iv_premium.setPadding(10, 10, 0, 0);
                                holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                            }
                            holder.iv_premium.setVisibility(View.VISIBLE);
                            holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
                            unLockPremium = true;
                        }
                    }
                    title = false;
                }
            }

            if (field == 32) {
                // Tickers are shown only in mode 1, which uses the default viewtype2 layouts.
                if (this.viewType == 1) {
                    if (!content.equals("")) {
                        holder.article_titleticker.setText(content);
                        holder.article_titleticker.setVisibility(View.VISIBLE);
                        // findViewById returns null when the layout has no alternate ticker view;
                        // the catch lets binding continue in that case.
                        try {
                            holder.article_titleticker_alt.setVisibility(View.VISIBLE);
                            holder.article_titleticker_alt.setText(content);
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }

            if(field == 58){
                Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 58 tv_article_extra_category_label::"+content);
                // A non-empty value shows the extra category label with that text.
                if (!content.isEmpty()) {
                    Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 58 tv_article_extra_category_label::");
                    holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    holder.tv_article_extra_category_label.setText(content);
                }else{
                    Log.d("mytag", "ArticleFeedApiAdapter onBindViewHolder: field == 58 tv_article_extra_category_label:: COntent Empty..");
                }
            }


            if (field == 4) {
                // The expected form is "yyyy-MM-dd HH:mm:ss". serverDate renders the value as day
                // number plus full month name, in the system language.
                String contentDate = feedList.get(position).contentList.get(contentIndex).content;
                Log.e("contentDate", "== " + contentDate);
                // Formatting and then re-parsing the current time drops its milliseconds, so both
                // dates share the same resolution.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                String serverDate = null;
                String timeDiff = null;
                Date date1 = null;
                Date date2 = null;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // The language comes from the system configuration, not from this context's
                // resources.
                Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
                String lang = locale.getLanguage();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMMM", new Locale(lang));
                try {
                    //date1 - object of current date ,date2 - object of server date
                    date1 = dateFormat.parse(currentDate);
                    // A parse failure is logged and leaves date2 and serverDate null; difference
                    // then stays 0.
                    date2 = dateFormat.parse(contentDate);
                    serverDate = dateFormat1.format(date2);
                } catch (Exception e) {
                    Log.e("mytag","EXC:== "+e);
                    e.printStackTrace();
                }
                long difference = 0;
                int compare = 0;
                if (date1 != null && date2 != null) {
                    difference = date1.getTime() - date2.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String date1String = sdf.format(date1);
                    String date2String = sdf.format(date2);
                    // Comparing yyyy-MM-dd strings orders them by calendar day, so compare is
                    // positive when today is later than the article's day.
                    compare = date1String.compareTo(date2String);
                }

                //days past
                long days = difference / (24 * 60 * 60 * 1000);
                // Whole hours left after whole days. For example, 90,000,000 ms is 1 day of
                // 86,400,000 ms with 3,600,000 ms remaining, which gives hours = 1.
                long hours = difference % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                Log.e("compare", "compare  " + compare);
                Log.e("compare", "date2  " + date2);

                // Modes 0 and 2 do not show a date. They store DateCalculation's text in the
                // shared date field, which bind hands to the click listener. Other modes show
                // serverDate in article_tv_date.
                if (this.viewType == 2 || this.viewType == 0) {
                    if (date2 != null) {
                        timeDiff = timeFormat.format(date2);
                    }

                    date = dateCalculator(contentDate);

                    Log.d("mytag", "article_tv_date: date::: "+date);
                } else {
                    holder.article_tv_date.setText(serverDate);
                }
            }
            if (field == 3) {
                if (imgeUrl) {
                    // The thumbnail URL is the content value with "_thumb.jpg" appended. It is
                    // stored as the image view's tag, and Picasso shows the default image if the
                    // load fails.
                    String imageUrl = contentList.get(contentIndex).content + "_thumb.jpg";
                    holder.articleImage.setTag(imageUrl);
                    Log.e("imageUrlNikhil", imageUrl);
                    Picasso.with(mContext).load(imageUrl).error(R.drawable.no_image_default).into(holder.articleImage);
                    imgeUrl = false;
                }
            }

            if (this.viewType == 2) {
                // In mode 2, a non-empty field 54 marks the row as a podcast. It shows the text
                // label or the podcast icon and, when durations exist, the duration stored at this
                // adapter position.
                if (field == 54) {
                    if (!content.isEmpty()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        holder.iv_premium.setLayoutParams(layoutParams);

                        if (CommonUtility.isTablet(mContext)) {
                            holder.iv_premium.setPadding(10, 10, 0, 0);
                            holder.prem_cat_fl.setPadding(10, 0, 0, 0);
                        }

                        // PODCAST TEXT LABEL SHOW
                        if(CoreConstant.showPremiumArticleTextLabel){
                            holder.tv_article_premium.setVisibility(View.VISIBLE);
                            holder.iv_premium.setVisibility(View.GONE);
                        }else {
                            holder.iv_premium.setVisibility(View.VISIBLE);
                            holder.tv_article_premium.setVisibility(View.GONE);
                            holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podcast));
                            unLockPremium = true; //keep the icon visible
                        }

                        try {
                            // Any exception here, such as a duration list shorter than the feed,
                            // is caught and leaves the duration view unchanged.
                            if(durationList != null && durationList.size() > 0) {
                                holder.tv_duration_article.setVisibility(View.VISIBLE);
                                holder.tv_duration_article.setText(mContext.getResources().getString(R.string.DurationLength) + " " + durationList.get(position));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            if (this.viewType == 2) {
                // In mode 2, a non-empty field 6 is rendered as HTML. It is shown only when
                // showArticleFeedListDescription is on and the device is a tablet.
                if (field == 6) {
                    if (!content.isEmpty()) {
                        if (holder.article_tv_desc != null) {
                            holder.article_tv_desc.setText(Html.fromHtml(contentList.get(contentIndex).content));
                            if (CoreConstant.showArticleFeedListDescription) {
                                holder.article_tv_desc.setVisibility(View.VISIBLE);

                                if (CommonUtility.isTablet(mContext)) {
                                    holder.article_tv_desc.setVisibility(View.VISIBLE);
                                } else {
                                    holder.article_tv_desc.setVisibility(View.GONE);
                                }
                            } else {
                                holder.article_tv_desc.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // An empty field 6, and every other field, go through showDescription,
                        // which acts only on field 2.
                        showDescription(field, contentList.get(contentIndex).content, holder);
                    }
                } else {
                    showDescription(field, contentList.get(contentIndex).content, holder);
                }
            }
                // Runs after every entry, so the icon is hidden until some entry sets
                // unLockPremium; once set, later entries leave it visible.
                if(!unLockPremium){
                    holder.iv_premium.setVisibility(View.GONE);
                }
        }
        // After the scan the premium flag decides the markers again. Non-premium rows hide both
        // the icon and the text label, including any podcast or video icon shown during the scan,
        // unless the feed-type block below shows it again.
        if (idPremium == true) {
            if (idPremium) {
                try {
                    Log.d("mytag", " ArticleFeedApiAdapter onBindViewHolder: idPremium true: ");
                    if (!CoreConstant.showPremiumArticleTextLabel) {
                        holder.iv_premium.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_article_premium.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("mytag", "onBindViewHolder: Exc: " + e);
                }
            }
        } else {
            Log.d("mytag", " ArticleFeedApiAdapter onBindViewHolder: idPremium false: ");
            holder.iv_premium.setVisibility(View.GONE);
            holder.tv_article_premium.setVisibility(View.GONE);
        }
        // A podcast or video feed type overrides the title of every row with a fixed string and
        // shows the matching icon at the bottom of its parent. Video feeds also hide the duration.
        if(feedType == CoreConstant.ArticleType.PODCAST.getValue()){
            holder.article_tv_title.setText(mContext.getResources().getString(R.string.Podcast_feed_title));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.iv_premium.setLayoutParams(layoutParams);
            holder.iv_premium.setVisibility(View.VISIBLE);
            holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podcast));
        } else if (feedType == CoreConstant.ArticleType.VIDEO.getValue()){
            holder.article_tv_title.setText(mContext.getResources().getString(R.string.Video_feed_title));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_premium.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.iv_premium.setLayoutParams(layoutParams);
            holder.iv_premium.setVisibility(View.VISIBLE);
            holder.iv_premium.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video));
            holder.tv_duration_article.setVisibility(View.GONE);
        }

        // The tag is the article's first title, or "" if it has none. The date is this row's, or
        // "" if it has none.
        holder.bind(feedList.get(position), listener, holder.article_tv_title.getTag().toString(), date);
    }

    /**
     * Fills the description only for field 2 in mode 2, with the same visibility rule as field 6.
     * The null check covers holders from other modes, whose article_tv_desc is never looked up.
     */
    private void showDescription(int field, String content, ViewHolder holder) {
        if (field == 2) {
            if (viewType == 2) {
                if (holder.article_tv_desc != null) {
                    holder.article_tv_desc.setText(Html.fromHtml(content));
                    if (CoreConstant.showArticleFeedListDescription) {
                        holder.article_tv_desc.setVisibility(View.VISIBLE);
                        if (CommonUtility.isTablet(mContext)) {
                            holder.article_tv_desc.setVisibility(View.VISIBLE);
                        } else {
                            holder.article_tv_desc.setVisibility(View.GONE);
                        }
                    } else {
                        holder.article_tv_desc.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Creates a new DateCalculation on each call and returns its text for the given "yyyy-MM-dd
     * HH:mm:ss" value.
     */
    private String dateCalculator(String contentDate) {
        Log.e("ArticleFeedAdapterLOG","dateCalculator"+contentDate);
        String dateFormate = "";
        DateCalculation dateCalculation = new DateCalculation(mContext);
        dateFormate = dateCalculation.dateCalculator(contentDate);
        return dateFormate;
    }



    @Override
    public int getItemCount() {
        // Mode 3 counts one more row than there are bundles, for the trailing tag cloud.
        if(viewType==3) {
            return bundles.size()+1;
        } else
        return feedList.size();
    }

    /**
     * As an inner class, the holder reads the adapter's viewType to choose which views to look up.
     * Mode 3 finds only its four bundle views, and article_tv_desc is looked up only in mode 2, so
     * it stays null in the other modes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView articleImage;
        CustomFontTextView articleText, article_tv_title, article_tv_date, article_titleticker, article_titleticker_alt;
        CustomFontTextView tv_article_extra_category_label;
        CustomFontTextView tv_duration_article;
        CustomFontTextView tv_article_premium;
        ImageView iv_premium;
        FrameLayout prem_cat_fl;
        CustomFontTextView article_tv_desc;
        View viewShadow, viewDivider;
        LinearLayout main_ll;

        TextView textView;
        ConstraintLayout constraintLayout,tagView;
        LinearLayout linearTag;

        public ViewHolder(View itemView) {
            super(itemView);

            if(viewType == 3) {
                textView = itemView.findViewById(R.id.textView2);
                linearTag = itemView.findViewById(R.id.linear_tags);
                constraintLayout = itemView.findViewById(R.id.constraintLayout);
                tagView = itemView.findViewById(R.id.tag_view);
                return;
            }

            articleImage = (ImageView) itemView.findViewById(R.id.article_iv_new);
            articleText = (CustomFontTextView) itemView.findViewById(R.id.article_tv_new);
            article_tv_title = (CustomFontTextView) itemView.findViewById(R.id.article_tv_title);
            main_ll = (LinearLayout) itemView.findViewById(R.id.main_ll);
            viewDivider = itemView.findViewById(R.id.view_divider);
            article_tv_date = (CustomFontTextView) itemView.findViewById(R.id.article_tv_date);
            article_titleticker = (CustomFontTextView) itemView.findViewById(R.id.article_titleticker);
            article_titleticker_alt = (CustomFontTextView) itemView.findViewById(R.id.article_titleticker_alt);
            tv_duration_article =itemView.findViewById(R.id.tv_duration_article);
            iv_premium = itemView.findViewById(R.id.premium);
            tv_article_premium = itemView.findViewById(R.id.tv_article_premium);
            prem_cat_fl = itemView.findViewById(R.id.prem_cat_fl);
            tv_article_extra_category_label = (CustomFontTextView) itemView.findViewById(R.id.tv_article_extra_category_label);
            viewShadow = itemView.findViewById(R.id.view);
            if (viewType == 2) {
                article_tv_desc = (CustomFontTextView) itemView.findViewById(R.id.article_tv_desc);
            }
        }

        /**
         * Each bind replaces the previous click listener. The handler captures the tag and date
         * values as they were at bind time, so later writes to the shared date field do not change
         * what a click reports.
         */
        public void bind(final ArticleDTO item, final OnItemClickListener listener, String tag, String date) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, tag, date);
                }
            });
        }

    }

    /**
     * For article rows the tag is the first title, or "". For bundle rows the item and date are
     * null and the tag is the row index.
     */
    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String tag, String date);
    }

}
