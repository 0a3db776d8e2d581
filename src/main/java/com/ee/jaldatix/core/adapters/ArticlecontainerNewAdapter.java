/*
 * Builds one ListView row per ArticleDTO. When CoreConstant.BannerLoadArtcileDetailFragment is on,
 * row 0 gets a larger banner layout that holds ad containers. getView scans each article's
 * ArticleContentDTO entries by their isType code to fill a premium marker (33), title (8),
 * thumbnail (3), date (4) and extra label (58). The date and category it gathers go into fields
 * that ViewHolder.bind captures for the row's click callback. Ads are placed in row 0 through
 * AdManager the first time. After the static isAdLoaded flag is set, row 0 instead shows an AdDTO
 * read back from local storage.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.utility.BaseFileUtility;

public class ArticlecontainerNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ArticleDTO> mArticleList;
    private OnItemClickListener listener;
    /**
     * These are assigned only when the banner layout is inflated for row 0. The ad callback reads
     * ll_ad_container1 when it runs, so it refers to whichever row-0 container was inflated most
     * recently.
     */
    LinearLayout ll_ads_container, ll_ad_container1;
    private String currentCategoryTitle;
    /**
     * Static, so the flag is shared by every instance for the life of the process. Once any
     * adapter sets it, later adapters take the stored-ad branch in getView.
     */
    private static boolean isAdLoaded = false;
    /**
     * Like date, this is overwritten during each getView call. The values passed to bind are those
     * left after the current row's scan.
     */
    private String articleCategory;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;

    /**
     * This is shared across rows. It is reset to empty before each row's content entries are
     * scanned.
     */
    String date = "";


    @Override
    public int getCount() {
        // Throws if the constructor was given a null list.
        return mArticleList.size();

    }

    @Override
    public Object getItem(int position) {
        return mArticleList.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(ArticleDTO item, String date, String articleCategory);
    }

    /**
     * Uses the position as the ID, so IDs are not stable if the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The posts list is kept by reference, so edits by the caller show up on the next getView.
     */
    public ArticlecontainerNewAdapter(Context context, List<ArticleDTO> posts,
                                      String currentCategoryTitle, OnItemClickListener listener) {
        mContext = context;
        mArticleList = posts;
        this.currentCategoryTitle = currentCategoryTitle;
        this.listener = listener;

    }

    /**
     * Any failure is swallowed, leaving the current typeface in place. That covers a font array
     * shorter than two entries or a missing asset.
     */
    private void textBold(TextView txt) {
        if (txt != null) {
            try {
                txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same as textBold but uses index 0, so it needs at least one font path.
     */
    private void textRegular(TextView txt) {

        if (txt != null) {
            try {
                txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each call inflates a new layout and creates a new ViewHolder, replacing whatever convertView
     * was passed in. Row state therefore never carries over from a recycled view.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {


        final ViewHolder holder = new ViewHolder();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        Log.d("mytag", "getView: getCount: ArticlecontainerNewAdapter " + getCount());
        Log.d("mytag", "getView:: ArticlecontainerNewAdapter mArticleList " + mArticleList.size());

        // Row 0 gets the banner layout only when the CoreConstant flag is on. Otherwise every row,
        // including row 0, uses article_container_new1.
        if (position == 0 && CoreConstant.BannerLoadArtcileDetailFragment) {
            Log.d("mytag", "ArticlecontainerNewAdapter getView: Position 0......");
            convertView = layoutInflater.inflate(R.layout.article_container_new0, parent, false);
            ll_ads_container = (LinearLayout) convertView.findViewById(R.id.ll_ad_container);
            ll_ad_container1 = (LinearLayout) convertView.findViewById(R.id.ll_ad_container1);
            holder.imageArticle = (ImageView) convertView.findViewById(R.id.article_iv_new);


        } else {
            convertView = layoutInflater.inflate(R.layout.article_container_new1, parent, false);
            holder.article_tv_title = (CustomFontTextView) convertView.findViewById(R.id.article_tv_title);
        }
        // These lookups run for both layouts. An id missing from the inflated layout gives null.
        holder.imageArticle = (ImageView) convertView.findViewById(R.id.article_iv_new);
        holder.articleText = (CustomFontTextView) convertView.findViewById(R.id.article_tv_new);
        holder.imagePremium = (ImageView) convertView.findViewById(R.id.premium);

        holder.tv_article_detail_premium = (CustomFontTextView) convertView.findViewById(R.id.tv_article_detail_premium);
        holder.tv_article_extra_category_label = (CustomFontTextView) convertView.findViewById(R.id.tv_article_container_category_label);
        holder.article_tv_title = (CustomFontTextView) convertView.findViewById(R.id.article_tv_title);
        holder.viewShadow = convertView.findViewById(R.id.view);

        // Unlike the subcategory adapter, two or more fonts go straight to bold here, without
        // setting the regular font first.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(holder.articleText);
                } else {
                    textBold(holder.articleText);
                }

            }
        }

        holder.articleText.setText(mArticleList.get(position).articleTitle);

        final List<ArticleContentDTO> contentList = mArticleList.get(position).contentList;
        holder.main_ll = (LinearLayout) convertView.findViewById(R.id.main_ll);

        // The default image is set before the scan, so an article with no type-3 entry keeps the
        // placeholder.
        holder.imageArticle.setImageResource(R.drawable.no_image_default);


        Log.d("mytag", "onAdLoaded:ArticleContainerNewAdapter1 " + isAdLoaded);

        //Load Add Here One time only
        if (!isAdLoaded) {


            if (position == 0) {

                if (CoreConstant.categoryListAdv) {

                    try {
                        // In the callback, a null or empty list hides the container. Otherwise the
                        // container is cleared and the first ad is shown. isAdLoaded becomes true
                        // only if ll_ad_container1 existed at that moment.
                        AdManager.loadAdsLateExtended("&categorytype=2&screen", "12", new AdManager.OnAdLoadedListener() {
                            @Override
                            public void onAdLoaded(List<AdDTO> ad_dtos) {


                                if (ad_dtos == null || ad_dtos.size() < 1) {

                                    if (ll_ad_container1 != null) {

                                        // If there is no ad available, hide the top ad contaniner
                                        ll_ad_container1.setVisibility(View.GONE);
                                        Log.d("mytag", "onAdLoaded: Ad not available..");
                                    }


                                } else {

                                    // If there is an ad available, delete the existing content of the top ad container, then reload it

                                    Log.d("mytag", "onAdLoaded:ArticleContainerNewAdapter2 " + isAdLoaded);
                                    Log.d("mytag", "onAdLoaded: Ad available..");


                                    if (ll_ad_container1 != null) {

                                        ll_ad_container1.removeAllViews();
                                        ll_ad_container1.setVisibility(View.VISIBLE);
                                        ll_ad_container1.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ll_ad_container1, ad_dtos.get(0),
                                                (Activity) mContext, true, false));
                                        isAdLoaded = true;

                                    }


                                }
                            }
                        });

                    } catch (Exception e) {
                        // An exception thrown while starting the request hides the container
                        // instead of leaving it empty.
                        e.printStackTrace();
                        // If the banner layout is off, ll_ad_container1 may be null here.
                        if (ll_ad_container1 != null) {
                            ll_ad_container1.setVisibility(View.GONE);
                        }
                        Log.d("mytag", "getView: EXC: loadAdsLateExtended: categorytype2 EXC:" + e);
                    }


                }
            } else {

                Log.d("mytag", "Position not 0.");
            }

        } else {

            Log.d("mytag", "onAdLoaded: Ad already Loaded..:ArticleContainerNewAdapter3" + isAdLoaded);

            if (position == 0) {
                try {
                    // Reads back an object stored under "Category_ad2" and casts it to AdDTO. A
                    // read failure or wrong type lands in the catch below and is only logged.
                    AdDTO ad_dtos2 = (AdDTO) BaseFileUtility.readObject(mContext, "Category_ad2");
                    if (ad_dtos2 != null) {
                        if (ll_ad_container1 != null) {
                            // The container is cleared first, so it holds at most one ad view.
                            ll_ad_container1.removeAllViews();

                            // If there is an ad available, delete the existing content of the top ad container, then reload it

                            Log.d("mytag", "ArticlecontainerNewAdapter getView: isAdLoaded TRUE::getChildCount: " + ll_ad_container1.getChildCount());

                            if (ll_ad_container1.getChildCount() == 0) {
                                ll_ad_container1.setVisibility(View.VISIBLE);
                                ll_ad_container1.addView(AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()), ll_ad_container1, ad_dtos2,
                                        (Activity) mContext, true, false));
                                Log.d("mytag", "ArticlecontainerNewAdapter getView: Ad2 loaded");
                                isAdLoaded = true;
                            }
                        }

                    } else {
                        // With no stored ad, the container is hidden.
                        if (ll_ad_container1 != null) {
                            ll_ad_container1.setVisibility(View.GONE);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: adUrl2: EXC:" + e);
                }
            }
        }


        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        // The same condition as the layout choice, so these sizes only apply to the banner row.
        // Example: with a 1920 px screen height, the image and shadow are 640 px tall on a tablet
        // and 480 px on a phone. The text sizes use TextView's default sp unit.
        if (position == 0 && CoreConstant.BannerLoadArtcileDetailFragment) {
            holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.viewShadow.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(mContext)) {
                holder.articleText.setTextSize(27);
                holder.imageArticle.getLayoutParams().height = screenHeight / 3;
                holder.viewShadow.getLayoutParams().height = screenHeight / 3;


            } else {
                holder.articleText.setTextSize(25);
                holder.imageArticle.getLayoutParams().height = screenHeight / 4;
                holder.viewShadow.getLayoutParams().height = screenHeight / 4;
            }


        } else {
            holder.imageArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Other rows take their text size in pixels from a dimension resource.
            holder.articleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.article_detail_normal_text));

        }


        // isFirst lets only the first type-8 entry set the title. date and articleCategory are
        // reset so values from the previous row don't leak into this one.
        boolean isFirst = true;
        articleCategory = null;
        date = "";
        // A single pass over the entries. For types 3, 4 and 58, a later entry overwrites what an
        // earlier one set.
        for (int i = 0; i < contentList.size(); i++) {

            int isType = contentList.get(i).isType;
            Log.d("mytag", "getView: isType::::::" + isType);
            String content = contentList.get(i).content;

            //Premium Conditions
            if (isType == 33 && content.equals("1")) {

                if (CoreConstant.showPremiumArticleTextLabel) {
                    holder.tv_article_detail_premium.setVisibility(View.VISIBLE);
                    holder.imagePremium.setVisibility(View.GONE);

                } else {
                    holder.tv_article_detail_premium.setVisibility(View.GONE);
                    holder.imagePremium.setVisibility(View.VISIBLE);

                }

            }


            Log.e("isFirst", "== " + isFirst);
            // Only the first type-8 entry sets the title and articleCategory. Like date,
            // articleCategory is a field reset before the scan, so an article with no type-8
            // entry passes null.
            if (isType == 8 && isFirst) {

                try {
                    content = contentList.get(i).content;
                    articleCategory = content;

                    Log.d("mytag", "ArticlecontainerNewAdapter getView: field 8 content::" + content);
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: articleCategory::" + articleCategory);


                    // The title view is looked up again here and null-checked, because it may be
                    // absent from the inflated layout.
                    holder.article_tv_title = (CustomFontTextView) convertView.findViewById(R.id.article_tv_title);

                    try {
                        if (holder.article_tv_title != null) {
                            holder.article_tv_title.setText(content);
                        } else {
                            Log.d("mytag", "ArticlecontainerNewAdapter getView:holder.article_tv_title : null");
                            holder.article_tv_title = (CustomFontTextView) convertView.findViewById(R.id.article_tv_title);
                            if (holder.article_tv_title != null) {

                                holder.article_tv_title.setText(content);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("mytag", "ArticlecontainerNewAdapter getView: article_tv_title Exc:: " + e);
                    }

                    // The font is applied after the title text is set, following the same one-font
                    // or bold rule as the article text above.
                    if (fontChangeCore) {
                        if (fontsListCore.length > 0) {
                            if (fontsListCore.length == 1) {
                                textRegular(holder.article_tv_title);
                            } else {
                                textBold(holder.article_tv_title);
                            }

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "ArticlecontainerNewAdapter getView: isType 8 exc: " + e);
                }
                // Cleared even when the try block failed, so a failing first type-8 entry still
                // stops later ones from setting the title.
                isFirst = false;

            }
            if (isType == 3) {
                // The thumbnail URL is the content with "_thumb.jpg" appended. For example,
                // content "img/42" gives "img/42_thumb.jpg".
                String imgUrl = contentList.get(i).content + "_thumb." + "jpg";

                holder.imageArticle.setTag(imgUrl);
                Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 : " + String.valueOf(holder.imageArticle.getVisibility() == View.VISIBLE));

                Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 : " + imgUrl);

                Log.d("mytag", "ArticlecontainerNewAdapter getView: articleCategory::" + articleCategory);


                try {
                    // MemoryPolicy.NO_CACHE makes Picasso skip its memory cache, so the image is
                    // fetched again on every bind. The placeholder shows while it loads.
                    Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.no_image_default).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imageArticle);
                    Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 Image loaded................ : " + imgUrl);
                } catch (Exception e) {
                    Log.d("mytag", "ArticlecontainerNewAdapter imgUrl field==3 load Exc:: " + e);
                }
            }

            if (isType == 4) {
                try {
                    String date2 = contentList.get(i).content;

                    // Empty dates are skipped, and conversion errors are ignored. Either way, date
                    // keeps the value from an earlier type-4 entry of this row, or "" if there was
                    // none.
                    if (!date2.isEmpty()) {
                        date = dateCalculator(date2);
                    }
                } catch (Exception ex) {
                    //keep going !
                }


                Log.d("mytag", "ArticleContainerNewAdapter getView date:  " + date);

            }

            if (isType == 58) {
                // The label is set only for non-empty content.
                if (!content.isEmpty()) {

                    holder.tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    holder.tv_article_extra_category_label.setText(content);

                }


            }


        }

        Log.d("mytag", "ArticleContainerNewAdapter getView: bind articleCategory........::" + articleCategory);
        Log.d("mytag", "ArticleContainerNewAdapter getView: bind date........::" + date);
        // Hands the values gathered during the scan to the click handler. This must come after the
        // loop.
        holder.bind(mArticleList.get(position), listener, date, articleCategory);

        // convertView was just inflated above, so this branch always logs the not-null case.
        if (convertView == null) {
            Log.d("mytag", "ArticleContainerNewAdapter getView: convertView NULLL......");
        } else {
            Log.d("mytag", "ArticleContainerNewAdapter getView: convertView Not NULLL......");
        }

        return convertView;

    }

    /**
     * Creates a new DateCalculation with the adapter's context on every call, and returns its
     * formatted result for the raw date string.
     */
    private String dateCalculator(String date2) {
        Log.e("ANA dateCalculator", "inside" + date2);
        DateCalculation CALTIME = new DateCalculation(mContext);
        return CALTIME.dateCalculator(date2);
    }


    /**
     * A plain holder. It is not stored on the view as a tag, so nothing reuses it between getView
     * calls.
     */
    static class ViewHolder {
        LinearLayout main_ll;
        CustomFontTextView articleText, tv_article_detail_premium, tv_article_extra_category_label, article_tv_title;
        ImageView imageArticle;
        ImageView imagePremium;
        View viewShadow;

        /**
         * The click listener on main_ll captures the article, date and category passed here, so a
         * later click reports the values from this bind.
         */
        void bind(final ArticleDTO article, final ArticlecontainerNewAdapter.OnItemClickListener listener, final String dato, final String categoryName) {

            main_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("click", "click");
                    listener.onItemClick(article, dato, categoryName);


                }
            });


        }

    }

}
