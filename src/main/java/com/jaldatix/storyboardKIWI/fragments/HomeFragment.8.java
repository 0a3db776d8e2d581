package com.jaldatix.storyboardKIWI.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.fragments.ArticleContainerDetailFragment;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import java.util.ArrayList;
import java.util.List;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Home screen fragment that builds one feed section per category into feedApiLinearLayout; the
 * listener interfaces it declares tie it to store, magazine, article and feed loading callbacks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        Store.OnStoreLoadedListener, Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener,
        Store.OnPersonalListListener, Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended,
        OnMagazineContentDownloadListener,
        DynamicPage.OnFeedApiLoadListner,
        DynamicPage.OnFeedListApiLoadListner{




    private LayoutInflater layoutInflater;

    private LinearLayout   feedApiLinearLayout;

    CoreSetup setup;

    View view1;

    boolean meerOverHide = CoreConstant.MeerOverHide;

    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;

    boolean mainCategoryFont = CoreConstant.MainCategoryFont;

    private  boolean  fontChangeCore = KIWIConstants.FontChangeCore;

    private   String fontsListCore []= KIWIConstants.FontsListCore;



    private   int count=0;

    private   int position=0;

    ArrayList<View> v = new ArrayList<>();


    /**
     * Fills one tile of the three-tile tablet layout from feedApiData[pos]; when pos is past the
     * end of the list it returns with the tile left untouched, so a feed with fewer than three
     * articles leaves the later tiles in their inflated state.
     */
    private void set_data(final ArrayList<ArticleDTO> feedApiData, final int pos, RelativeLayout relLayout
            , final ImageView imgView, ImageView imgPremium
            , CustomFontTextView tvPremium , CustomFontTextView tv_extra_category_label, final CustomFontTextView tvTitle, final LinearLayout main_ll) {

        try {

            // Guard for short feeds: with two articles, the call for pos 2 returns here before any
            // view is changed.
            if (feedApiData.size() <= pos){
                return ;
            }

            List<ArticleContentDTO> mContentList = feedApiData.get(pos).contentList;
            // Only the first, large tile sizes the shared main_ll, and that happens once, on the
            // first draw after the image has been measured.
            if (pos == 0) {
                imgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int orientation = getContext().getResources().getConfiguration().orientation;
                        // The listener removes itself before changing the height, so the measured
                        // size is applied a single time and not on every later draw.
                        imgView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (orientation == Configuration.ORIENTATION_PORTRAIT){
                            // Height is three quarters of the image width in portrait, e.g. a 1200
                            // px wide image gives 1200 - 300 = 900 px; integer division drops any
                            // remainder.
                            main_ll.getLayoutParams().height = imgView.getMeasuredWidth() - (imgView.getMeasuredWidth()/4);
                        }else {
                            // In landscape the measured height is used instead, with the same
                            // three-quarter ratio, e.g. 800 px gives 600 px.
                            main_ll.getLayoutParams().height = imgView.getMeasuredHeight() - (imgView.getMeasuredHeight()/4);
                        }

                        return true;
                    }
                });
                // Sizes are raw pixels, not scaled for density: the lead tile uses 38 px and the
                // smaller tiles 27 px.
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  38f);
            } else {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,  27f);
            }


            String articletitle = feedApiData.get(pos).articleTitle;
            tvTitle.setText(articletitle);
            Log.e("ArticleContainer", "articleTitle: " + feedApiData.get(pos).articleTitle);
            Log.e("ArticleContainer", "mContentList: " + mContentList.size());

            tvTitle.setTextColor(
                    getResources().getColor(com.example.nmcore.R.color.white));

            // The placeholder is set first so a tile with no type 3 content, or a failed load,
            // still shows an image, and a recycled view never keeps an older picture.
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageResource(com.example.nmcore.R.drawable.no_image_default);


            boolean allowImage = true;
            boolean isPremium = false;
            String category = null;
            String date = null;

            // content types: 33 premium flag, 3 image, 8 category, 4 date, 58 extra category label
            for(int i = 0; i < mContentList.size(); i++) {

                Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i).isType);
                int field = mContentList.get(i).isType;
                String resultField = mContentList.get(i).content;

                // The content is compared as the string "1"; any other value leaves the article
                // non-premium. A null content here would throw and be caught by the outer catch.
                if (field == 33 && resultField.equals("1")) {
                    // premium article
                    Log.d("mytag", "set_data: field == 33 Premium............................"+resultField);
                    isPremium = true;
                }

                // only the first image is shown
                if (field == 3 && allowImage) {

                    // The thumbnail address is the content value with "_thumb.jpg" appended, so
                    // the content is expected to be a base path without an extension.
                    String urlImageF = mContentList.get(i).content + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + urlImageF);
                    ImageLoader.getInstance().displayImage(urlImageF, imgView);
                    allowImage = false;

                }
                if (field == 8) {
                    category = mContentList.get(i).content;
                }
                if (field == 4) {
                    date = mContentList.get(i).content;
                    // When several date entries exist, the last one wins; the same holds for
                    // category.
                    date = dateCalculator(date);
                }

                if (field == 58) {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::" + resultField);
                    // An empty label leaves the view in its current visibility; it is only ever
                    // switched to visible here, never hidden.
                    if (!resultField.isEmpty()) {
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::");
                        tv_extra_category_label.setVisibility(View.VISIBLE);
                        tv_extra_category_label.setText(resultField);
                    }else{
                        Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label:: COntent Empty..");

                    }
                }

            }

            // Copies into final locals so the click listener below can capture them; these are the
            // values of this one article.
            final String finalCategoryname = category;
            final String finalDate = date;

            Log.d("mytag", "set_data: isPremium:: " + isPremium);

            // A premium article shows either the text label or the icon, chosen by
            // CoreConstant.showPremiumArticleTextLabel; the other stays as inflated.
            if (isPremium) {
                if(CoreConstant.showPremiumArticleTextLabel) {
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel:: ");
                    tvPremium.setVisibility(View.VISIBLE);
                }else{
                    Log.d("mytag", "set_data: showPremiumArticleTextLabel Else:: ");
                    imgPremium.setVisibility(View.VISIBLE);
                }


            }else{
                tvPremium.setVisibility(View.GONE);
                imgPremium.setVisibility(View.GONE);

            }

            // The position is stored on the view as a tag and parsed back on click, so the
            // listener reads the index from the clicked view.
            imgView.setTag(pos);
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int goToPos = Integer.parseInt(view.getTag().toString());
                    Log.e("Omega pos", "== " + goToPos);

                    ArticleDTO articleFeedDetailDTO = feedApiData.get(goToPos);
                    HomeFragment.this.start_articleFeedDetailScreen(articleFeedDetailDTO,finalCategoryname, finalDate, feedApiData);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "set_data: " + e);
        }

    }

    /**
     * Builds one feed section from feedApiData and adds it to the home layout. It does nothing
     * when the data is null or the fragment is detached. viewType picks the layout: 0 is tiles or
     * grid, 1 is a category list, 3 is bundles, and 4 has an ad.
     */
    private void setData(final ArrayList<ArticleDTO> feedApiData, String category, int viewType, boolean layoutDark, int productCategoryID, int applicationPageID) {
        if (feedApiData != null && getActivity() != null) {

            // The category response is written to a file before the views are built, so it is
            // stored even if inflating the views fails later.
            FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), category, feedApiData);

            View masterView = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);

            CustomFontTextView tv_feedlistrecyclerview_title = masterView.findViewById(com.example.nmcore.R.id.feed_main_title);


            CustomFontTextView more_text = masterView.findViewById(com.example.nmcore.R.id.feed_more);
            more_text.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));

            // Visibility of the more link depends on two home-feed flags; when both are false,
            // none of these branches runs and the inflated state stays.
            if(KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                // Hide this view only
                more_text.setVisibility(View.GONE);
            }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
              // show this view only
                more_text.setVisibility(View.VISIBLE);
            }else if(KIWIConstants.homeFeedVerticalList){
                // show too
                more_text.setVisibility(View.VISIBLE);
            }



            // With one configured font, both views use the regular face; with more than one, the
            // title becomes bold.
            if (fontChangeCore){
                if (fontsListCore.length > 0){
                    if (fontsListCore.length == 1) {
                        textRegular(tv_feedlistrecyclerview_title);
                        textRegular(more_text);
                    } else {
                        textBold(tv_feedlistrecyclerview_title);
                        textRegular(more_text);
                    }
                }
            }


            LinearLayout adsContainer = masterView.findViewById(com.example.nmcore.R.id.ads_container);
            final View dividerLine = masterView.findViewById(com.example.nmcore.R.id.divider_highlight);
            final View dividerLine2 = masterView.findViewById(com.example.nmcore.R.id.divider_highlight2);

            // An empty category skips all title styling, and the title keeps its inflated
            // visibility.
            if (!category.equals("")) {

                if(CoreConstant.ShowTitle) {

                    if (layoutDark) {

                        tv_feedlistrecyclerview_title.setBackgroundColor(Color.BLACK);

                        tv_feedlistrecyclerview_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                        tv_feedlistrecyclerview_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_darkmode));

                        // This override comes after the dark-mode colours so it replaces them when
                        // the flag is set.
                        if (mensenBackgroundColorChange) {
                            tv_feedlistrecyclerview_title.setBackgroundColor(Color.parseColor("#191919"));
                            tv_feedlistrecyclerview_title.setTextColor(Color.parseColor("#AFAFAF"));
                        }


                    } else {
                        tv_feedlistrecyclerview_title.setBackgroundColor(Color.WHITE);
                        tv_feedlistrecyclerview_title.setTextColor(
                                getResources().getColor(com.example.nmcore.R.color.feed_title_color));
                        tv_feedlistrecyclerview_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.example.nmcore.R.dimen.article_detail_normal_text_feedapi));
                        // This second text colour replaces the feed_title_color set a few lines
                        // up, so only this one is shown.
                        tv_feedlistrecyclerview_title.setTextColor(getResources().getColor(com.example.nmcore.R.color.article_header_text_new_more));

                        if (mainCategoryFont) {
                            // This single-argument setTextSize is in sp, not pixels, unlike the
                            // size set just above.
                            tv_feedlistrecyclerview_title.setTextSize(21.0f);
                        }
                    }

                    // Types 0 and 2 do not force the title visible here; type 4 hides it again
                    // below, after the text is set.
                    if(viewType != 0 && viewType !=2) {
                        tv_feedlistrecyclerview_title.setVisibility(View.VISIBLE);
                    }
                    tv_feedlistrecyclerview_title.setText(category);

                    if(viewType ==3){
                        tv_feedlistrecyclerview_title.setText(getResources().getString(com.example.nmcore.R.string.bundels));
                    }

                    if(viewType ==4){
                        tv_feedlistrecyclerview_title.setVisibility(View.GONE);
                    }

                }
            }


            RecyclerView articleFeedRecycler = masterView.findViewById(com.example.nmcore.R.id.recycler_view);
            // Bundles (type 3) get no adapter here; every other type gets a recycler adapter bound
            // to this same data list.
            if (viewType != 3) {
                ArticleFeedApiAdapter mAdapter;

                // cateorySize is derived from the fragment counter, one less than count; with
                // count at 0 it is -1.
                int cateorySize = count-1;
                mAdapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, category, layoutDark, CoreConstant.UseArticleType.getValue(), articleFeedRecycler,cateorySize, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO item, String category, String date) {
                        Log.e("title", "else title== " + category);
                        start_articleFeedDetailScreen(item,category, date, feedApiData);
                    }
                });

                articleFeedRecycler.setItemAnimator(new DefaultItemAnimator());
                articleFeedRecycler.setAdapter(mAdapter);
                articleFeedRecycler.setNestedScrollingEnabled(false);

            }


            if (viewType == 0) {

                if (getActivity() != null) {

                    // Tablets show a fixed three-tile block in place of the recycler grid. The
                    // block always uses articles 0, 1 and 2.
                    if (CommonUtility.isTablet(getActivity())) {

                        View view3 = layoutInflater.inflate(com.example.nmcore.R.layout.view_type_zero, null);

                        RelativeLayout relLayout1 = view3.findViewById(com.example.nmcore.R.id.left_rl);
                        RelativeLayout relLayout2 = view3.findViewById(com.example.nmcore.R.id.right_top_rl);
                        RelativeLayout relLayout3 = view3.findViewById(com.example.nmcore.R.id.right_bottom_rl);

                        ImageView imgView1 = view3.findViewById(com.example.nmcore.R.id.article_image_left);
                        ImageView imgView2 = view3.findViewById(com.example.nmcore.R.id.article_image_right_top);
                        ImageView imgView3 = view3.findViewById(com.example.nmcore.R.id.article_image_right_bottom);

                        ImageView imgPremium1 = view3.findViewById(com.example.nmcore.R.id.premium_left);
                        ImageView imgPremium2 = view3.findViewById(com.example.nmcore.R.id.premium_right_top);
                        ImageView imgPremium3 = view3.findViewById(com.example.nmcore.R.id.premium_right_bottom);

                        CustomFontTextView tvPremium1 = view3.findViewById(com.example.nmcore.R.id.tv_article_premiuml0);
                        CustomFontTextView tvPremium2 = view3.findViewById(com.example.nmcore.R.id.tv_article_premiumr0);
                        CustomFontTextView tvPremium3 = view3.findViewById(com.example.nmcore.R.id.tv_article_premiumr1);

                        CustomFontTextView tv_extra_category_label1 = view3.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labell0);
                        CustomFontTextView tv_extra_category_label2 = view3.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr0);
                        CustomFontTextView tv_extra_category_label3 = view3.findViewById(com.example.nmcore.R.id.tv_article_extra_category_labelr1);


                        CustomFontTextView tvTitle1 = view3.findViewById(com.example.nmcore.R.id.article_title_left);
                        CustomFontTextView tvTitle2 = view3.findViewById(com.example.nmcore.R.id.article_title_right_top);
                        CustomFontTextView tvTitle3 = view3.findViewById(com.example.nmcore.R.id.article_title_right_bottom);

                        final LinearLayout main_ll = view3.findViewById(com.example.nmcore.R.id.main_ll);

                        if (fontChangeCore){
                            if (fontsListCore.length > 0){
                                {
                                    textBold(tvTitle1);
                                    textBold(tvTitle2);
                                    textBold(tvTitle3);
                                }
                            }
                        }


                        set_data(feedApiData, 0, relLayout1, imgView1,  imgPremium1, tvPremium1, tv_extra_category_label1, tvTitle1, main_ll);
                        set_data(feedApiData, 1, relLayout2, imgView2, imgPremium2, tvPremium2,tv_extra_category_label2, tvTitle2, main_ll);
                        set_data(feedApiData, 2, relLayout3, imgView3, imgPremium3, tvPremium3,tv_extra_category_label3, tvTitle3, main_ll);
                        // The fixed 800 px height replaces main_ll's layout params. The pre-draw
                        // listener then changes only the height of whichever params object main_ll
                        // holds when it first draws.
                        main_ll.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 800
                        ));
                        feedApiLinearLayout.addView(view3);

                    }else{

                        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                        // On phones the first item spans both columns as a lead, and every later
                        // item takes one column.
                        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {

                                switch (position) {

                                    case 0:
                                        return 2;
                                    default:
                                        return 1;
                                }

                            }
                        });
                        articleFeedRecycler.setLayoutManager(mLayoutManager);
                    }

                }

            } else if (viewType == 1) {


                if (!layoutDark) {
                    dividerLine.setVisibility(View.VISIBLE);
                    if(CoreConstant.hideDividerInArticleFragment){
                        dividerLine.setVisibility(View.GONE);
                    }
                }

                more_text.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
                final String[] categories = CoreConstant.categories;
                // The more link stores the index of the category in CoreConstant.categories; an
                // unknown category falls back to index 0.
                int l = 0;
                for (int i = 0; i < categories.length; i++) {
                    if (categories[i].equals(category)) {
                        l = i;
                        break;
                    }
                }
                int finalL = l;
                more_text.setTag(finalL);
                more_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // The Kiwi storyboard adds the detail fragment into the Kiwi content
                        // layout; other storyboards show it as a dialog.
                        if (setup.getStotryboardType().equals("Kiwi")){
                            try {
                                Log.e("setup", "here== ");

                                    ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail");
                                    fragmentTransaction.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString());
                                articleContainerFragment.show(fm.beginTransaction(), "article_contaner_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }







                    }
                });

                // When the hide flag is set, only the dark layout hides the link; without the
                // flag, it is always visible.
                if (meerOverHide) {
                    if (layoutDark) {
                        more_text.setVisibility(View.GONE);
                    } else {
                        more_text.setVisibility(View.VISIBLE);
                    }
                } else {
                    more_text.setVisibility(View.VISIBLE);
                }

                if (!CommonUtility.isTablet(getActivity())) {
                    articleFeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

                } else {

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                    articleFeedRecycler.setLayoutManager(gridLayoutManager);

                }

            }else if(viewType == 4){

                     Log.e("ACFN", "viewType: 4 : " + productCategoryID);


                    tv_feedlistrecyclerview_title.setVisibility(View.GONE);

                    final LinearLayout adsContainer2 = adsContainer;
                    // The ad is requested by product category id. The callback can arrive later,
                    // and it may run after the fragment has detached. Only the first ad returned
                    // is added to the container.
                    AdManager.loadAdsLateExtended("apppageid", "" + productCategoryID, new AdManager.OnAdLoadedListener() {
                        @Override
                        public void onAdLoaded(List<AdDTO> ads) {
                            if (ads != null && ads.size() >= 1) {
                                adsContainer2.setVisibility(View.VISIBLE);

                                LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());

                                View adView = AdManager.createNewView(inflater, adsContainer2, ads.get(0), getActivity(), true, false);

                                adsContainer2.addView(adView);


                            }
                        }
                    });



        }else if (viewType != 3) {


            more_text.setText(getResources().getString(com.example.nmcore.R.string.meer_over).concat(category).concat(" >"));
            more_text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            final String[] categories = CoreConstant.categories;
            int l = 0;
            for (int i = 0; i < categories.length; i++) {
                if (categories[i].equals(category)) {
                    l = i;
                    break;
                }
            }
            int finalL = l;
            more_text.setTag(finalL);
            more_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        if (setup.getStotryboardType().equals("Kiwi")){
                            try {
                                Log.e("setup", "here== ");


                                    ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString(), true, CoreKIWIActivity.getkiwicontent_layout(),false);
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail");
                                    fragmentTransaction.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            try {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                ArticleContainerDetailFragment articleContainerFragment = new ArticleContainerDetailFragment(v.getTag().toString());

                                fm.beginTransaction().add(CoreKIWIActivity.getkiwicontent_layout(), articleContainerFragment, "article_contaner_detail").commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            if (meerOverHide) {
                more_text.setVisibility(View.GONE);
            } else {
                more_text.setVisibility(View.VISIBLE);
            }
                articleFeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            }else {
                dividerLine.setVisibility(View.VISIBLE);
                dividerLine2.setVisibility(View.VISIBLE);
                articleFeedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            }



            // Runs for every attached section and replaces the more text and click handler set
            // above with the latest-news link to the home layout.
            if(KIWIConstants.hideLatestNewsArrow){
                more_text.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more));
            }else{
                more_text.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ")+getString(com.example.nmcore.R.string.latest_news_more).concat(" >"));
            }

            more_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl,"home");
                }
            });

            // Each call appends a new section; nothing clears feedApiLinearLayout first, so
            // calling this again for the same category adds another copy.
            feedApiLinearLayout.addView(masterView);

        }

    }




}
