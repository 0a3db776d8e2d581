package com.jaldatix.storyboardKIWI.fragments;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import java.util.ArrayList;
import java.util.List;
import nl.jaldatix.dto.ArticleDTO;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends Fragment  implements View.OnClickListener,
        Store.OnStoreLoadedListener,
        Article.Onmagazineloaded,
        MagazineFilter.OnMagazineFilterLoadedListener,
        Article.OnArticleLoadedListener,
        Store.OnlastAddedListener,
        Store.OnPersonalListListener,
        Article.Onmagazinecontentloaded,
        Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    //new data
    private LinearLayout feedApiLinearLayout;
    private LayoutInflater layoutInflater;
    private ArrayList<ArticleDTO> feedListApiData = new ArrayList<ArticleDTO>();
    //Font
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    private int count = 0;

    CoreSetup setup;
    View view1;

    @Override
    public void onFeedListApiLoaded(List<ArticleDTO> output, String categoryName, int useArticleType, boolean isFeedlistUsingWebView, int resolution) {
        //interface implementation to get feed list data
        Log.e("HomeFragment","onFeedApiLoaded: ======================>");
        Log.e("HomeFragment","onFeedApiLoaded:"+output.size());
        // The list is cleared before adding so this field only ever holds the latest response; the
        // adapter created below holds a reference to this same list.
        feedListApiData.clear();
        feedListApiData.addAll(output);
        setDataVerticalList(feedListApiData,categoryName,useArticleType, isFeedlistUsingWebView, resolution);

    }

    //   New Data (FeedList Data)
    private void setDataVerticalList(final ArrayList<ArticleDTO> feedApiData, String categoryName, int useArticleType,  boolean isFeedlistUsingWebView, int resolution) {
        // Each call inflates one more feed block and appends it to feedApiLinearLayout; earlier
        // blocks are never removed, so repeated loads stack blocks. A null list adds nothing, and
        // any exception inside only logs, leaving the layout as it was.
        if (feedApiData != null) {
            try {
                FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryName, feedApiData);
                final View custom_item = layoutInflater.inflate(com.example.nmcore.R.layout.feed_api_data_item, null);
                final CustomFontTextView feed_main_title = custom_item.findViewById(com.example.nmcore.R.id.feed_main_title);
                final CustomFontTextView feed_more = custom_item.findViewById(com.example.nmcore.R.id.feed_more);
                feed_more.setBackgroundColor(getResources().getColor(R.color.home_screen_full_bg));
                // The "more" link shows whenever homeFeedVerticalList is true and hides when only
                // homeFeedBannerList is true. With both flags false no branch runs and the
                // layout's own visibility stays.
                if(KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList){
                    feed_more.setVisibility(View.VISIBLE);
                }else if(!KIWIConstants.homeFeedVerticalList && KIWIConstants.homeFeedBannerList) {
                    feed_more.setVisibility(View.GONE);
                }else if(KIWIConstants.homeFeedVerticalList){
                    feed_more.setVisibility(View.VISIBLE);
                }

                RecyclerView recycler_view = custom_item.findViewById(com.example.nmcore.R.id.recycler_view);

                //Font
                if (fontChangeCore && fontsListCore.length > 0) {
                    if (fontsListCore.length == 1) {
                        textRegular(feed_main_title);
                        textRegular(feed_more);
                    } else {
                        textBold(feed_main_title);
                        textRegular(feed_more);
                    }
                }
                Log.e("HomeFragment","ArticleFeedApiAdapter :"+feedApiData.size());
                // The article type passed here is the CoreConstant value, not the useArticleType
                // parameter, which this method ignores. The position argument is count-1, which is
                // -1 while count keeps its initial 0.
                ArticleFeedApiAdapter mAdapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, 2, categoryName, isFeedlistUsingWebView, CoreConstant.UseArticleType.getValue(), recycler_view,
                        count-1, new ArticleFeedApiAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ArticleDTO obj, String cur_selcted_category_main, String mainKey) {
                        // The click handler holds the same list that was given to the adapter, so
                        // the detail screen can page through the same articles in the same order.
                        start_articleFeedDetailScreen(obj, cur_selcted_category_main, mainKey, feedApiData);
                    }


                });

                recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycler_view.setItemAnimator(new DefaultItemAnimator());
                recycler_view.setAdapter(mAdapter);
                recycler_view.setNestedScrollingEnabled(false);

                if(KIWIConstants.hideLatestNewsArrow){
                    feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more));
                }else {
                    feed_more.setText(getResources().getString(com.example.nmcore.R.string.moreText_latest_news).concat(" ") + getString(com.example.nmcore.R.string.latest_news_more).concat(" >"));
                }
                feed_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "more" link depends on setup having been assigned before it is
                        // tapped; if setup is still null, the tap throws a NullPointerException
                        // outside the try block.
                        setup.getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), com.example.nmcore.R.id.core_container_fl, "home");
                    }
                });
                feedApiLinearLayout.addView(custom_item);


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "setDataVerticalList:Exc: "+e);
            }
        }
    }

    private void start_articleFeedDetailScreen(ArticleDTO obj, String cur_selcted_category_main, String mainKey, ArrayList<ArticleDTO> feedApiData) {
        String[] cats = CoreConstant.categories;
        // If the category is not found in CoreConstant.categories, posc stays 0 and the first
        // category's index is passed on.
        int posc = 0;
        for (int i = 0; i < cats.length; i++) {
            // The comparison is called on the array entry, so a null cur_selcted_category_main
            // just fails to match, while a null entry in the array would throw.
            if (cats[i].equals(cur_selcted_category_main)) {
                posc = i;
                break;
            }
        }
        // The paging variant is put on the back stack so Back removes it. The single-article
        // variant is added without addToBackStack, so Back does not pop that transaction.
        if (CoreConstant.isPagingFeedDeailPage) {
            Log.e("title","load title== "+cur_selcted_category_main);
            ArticleFeedDetailFragmentOnlyViewPager articleFeedDetailFragmentOnlyViewPager= new ArticleFeedDetailFragmentOnlyViewPager(obj,feedApiData, false, mainKey, String.valueOf(posc), true);
            articleFeedDetailFragmentOnlyViewPager.fragmentId = CoreKIWIActivity.getkiwicontent_layout();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // add() overlays the detail fragment on the content container rather than replacing
            // what is there. Both variants use the tag "article_feed_detail".
            ft.add(CoreKIWIActivity.getkiwicontent_layout(), articleFeedDetailFragmentOnlyViewPager, "article_feed_detail");
            ft.addToBackStack("article_feed_detail");
            ft.commit();
        }else {
            try {
                ArticleFeedDetailFragment articleDetailFragment = new ArticleFeedDetailFragment(obj, false, mainKey, String.valueOf(posc), true);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(CoreKIWIActivity.getkiwicontent_layout(), articleDetailFragment, "article_feed_detail");
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: Exc:"+e);
            }
        }
    }


    /**
     * This returns whatever DateCalculation produces for the given time string, using this
     * fragment's context.
     */
    private String dateCalculator(String time) {
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + time);
        DateCalculation dateCalculation = new DateCalculation(getContext());
        return dateCalculation.dateCalculator(time);
    }




    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> title, long id) {
    }

    @Override
    public void onArticleLoaded(int type, List<ArticleDTO> articles) {
    }

    public void getNewAdPositions() {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            APIService adService = APIClient.getRetrofit().create(APIService.class);
            int position = 1;
            int collapse = 1;
            // 0 for tablets, 1 otherwise
            int type = CommonUtility.isTablet(getActivity()) ? 0 : 1;
            Log.d("mytag", "getNewAdPositions: StoreKey"+storeKey);
            Call<List<AdDTO>> call = adService.getNewAdsPositions("ads", storeKey, type, position, collapse);
            // The response is delivered asynchronously, so displayAdDetails may run after view1
            // has changed or the fragment has detached. Failures and non-successful responses only
            // log.
            call.enqueue(new retrofit2.Callback<List<AdDTO>>() {
                @Override
                public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                    if (response.isSuccessful()) {
                        List<AdDTO> adsDTO = response.body();
                        Log.d("mytag", "NEW AD: "+(adsDTO != null ? adsDTO.size() : 0));
                        if(adsDTO != null && adsDTO.size() > 0) {
                            AdDTO TopAd = null;
                            AdDTO BottomAd = null;
                            // Only ads with ScreenINT 5 are kept. Position 1 is the top slot and
                            // position 2 the bottom slot; if several ads match a slot, the last
                            // one in the list wins.
                            for(int i=0;i<adsDTO.size();i++) {
                                AdDTO adsDTO1 = adsDTO.get(i);
                                if(adsDTO1.ScreenINT == 5) {
                                    if(adsDTO1.Position == 1) {
                                        TopAd = adsDTO1;
                                    } else if(adsDTO1.Position == 2) {
                                        BottomAd = adsDTO1;
                                    }
                                }
                            }
                            // Ads are shown only when both a top and a bottom ad were found; a
                            // single matching ad is dropped and nothing is displayed.
                            if(TopAd != null && BottomAd != null) {
                                displayAdDetails(TopAd,BottomAd);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                    Log.d("mytag", "NEW AD: onFailure "+t);
                }
            });

        } catch (Exception e ) {
            e.printStackTrace();
            Log.d("mytag", "getNewAdPositions: Ex: "+e);
        }
    }

    private void displayAdDetails(AdDTO adsDTO1, AdDTO adsDTO2) {
        // The lookups come before the try block, so a null view1 throws here instead of being
        // caught and logged.
        LinearLayout ads_view_top = view1.findViewById(R.id.ads_view_top);
        LinearLayout ads_view_bottom = view1.findViewById(R.id.ads_view_bottom);
        try {
            // Both containers become visible before the ad views are built. If createNewView
            // throws, the containers stay visible and possibly empty.
            ads_view_top.setVisibility(View.VISIBLE);
            ads_view_bottom.setVisibility(View.VISIBLE);
            View createAdViewsTop = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                    ads_view_top, adsDTO1, getActivity(), true,false);
            // Ad views are appended, so every successful call adds another pair of ads on top of
            // any already shown.
            ads_view_top.addView(createAdViewsTop);
            View createAdViewsBottom = AdManager.createNewView(LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext()),
                    ads_view_bottom, adsDTO2, getActivity(), true,false);
            ads_view_bottom.addView(createAdViewsBottom);
            Log.d("mytag",  "displayAdDetails::");
        } catch (Exception e) {
            Log.d("mytag", "displayAdDetails: EXC:"+e);
        }
    }


}
