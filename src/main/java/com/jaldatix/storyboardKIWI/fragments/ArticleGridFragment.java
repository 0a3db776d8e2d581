/*
 * Shows one category's articles in a horizontal grid, with pull-to-refresh, search and ad slots
 * mixed in among the articles. loadArticles chooses between the category list cached through
 * FileUtility and a network load through Article.startLoadingArticles. Every result comes back
 * through onArticleLoaded with a type: 0 for the cached list, 1 for a category load from the
 * network, 2 for a search. That method caches type 1 results and passes the list to loadData.
 * loadData opens null slots for ads, builds grid item specs with getMoreItems and attaches the
 * adapter. The fields lastType, currentOffset and the two update timestamps carry state between
 * these calls; a tap on an item opens either the ad or ArticleDetailFragment.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.horizontallist.ui.HorizontalListView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.AsymmetricAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleGridFragment extends Fragment implements AdapterView.OnItemClickListener, Article.OnArticleLoadedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Running index given to each AsymmetricGridItem; every getMoreItems call raises it by the
     * number of items built, and nothing here resets it.
     */
    private int currentOffset = 0;
    private AsymmetricAdapter articleAdapter;
    private HorizontalListView gridView;
    private String currentCategoryTitle;
    private String articleUrl;
    private String searchUrl;
    private LayoutInflater layoutInflater;
    /**
     * Bundle key written in onSaveInstanceState; when a restored bundle holds true,
     * onActivityCreated skips its load.
     */
    private static final String IS_LOADED = "isLoaded";
    private List<ArticleDTO> currentArticleList = new ArrayList<ArticleDTO>();
    private SwipeRefreshLayout swipeLayout;
    /**
     * Type of the last list handled by loadData, or 1 once the user pulls to refresh; while it is
     * 2, loadArticles repeats the stored search instead of loading the category.
     */
    private int lastType = 0;
    private CoreSetup setup;
    /**
     * Registered with the core setup only by the fragment at position 0; it keeps the query in
     * searchUrl so loadArticles can repeat it, and requests type 2 results.
     */
    public OnSearchQueryListner onSearchQueryListner = new OnSearchQueryListner() {
        @Override
        public void onSearchQuery(String queryText) {
            // Without internet the query is dropped and the refresh indicator is left as it was.
            if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext())) {
                swipeLayout.setRefreshing(true);
                searchUrl = queryText;
                Article.startLoadingArticles(2,
                        queryText, ArticleGridFragment.this);
            }
        }
    };
    private int mPosition = 0;

    private TextView noContentTv;
    private ArticleDTO historyArticle = null;

    /**
     * CurrentupdateTime is stamped by onRefresh and copied into LastupdateTime by every
     * onArticleLoaded; loadArticles compares the two against updateRefreshTime in milliseconds.
     */
    private long LastupdateTime = 0;
    private long CurrentupdateTime = 0;
    private long updateRefreshTime = 20000;//veranderen voor wanneer opnieuw getten opniuew artike;len

    /**
     * Filled by the loadAdsLate callback; until that callback runs, loadData sees an empty list
     * and places no ads.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();
    /**
     * Set together with showArticleAsHeader when loadData finds an ad with Position 0.
     */
    private AdDTO selectedAd = null;
    private boolean showArticleAsHeader = true;
    private int LastPositionClicked = 0;
    private LinearLayout ad_bottomLL;

    public ArticleGridFragment() {
        //obligated empty
    }

    /**
     * articleUrl is the full category request, and position decides whether this instance becomes
     * the search target.
     */
    public ArticleGridFragment(String currentCategoryTitle, String articleUrl, int position){
        this.articleUrl = articleUrl;
        this.currentCategoryTitle = currentCategoryTitle;
        mPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rView = inflater.inflate(R.layout.article_content, container, false);
        Log.e("D", getActivity().toString());
        noContentTv = (TextView) rView.findViewById(R.id.article_no_content_tv);
        noContentTv.setVisibility(View.GONE);
        gridView = (HorizontalListView) rView.findViewById(R.id.article_gv);
        gridView.setOnItemClickListener(this);
        swipeLayout = (SwipeRefreshLayout) rView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swype_1,
                R.color.swype_2,
                R.color.swype_3,
                R.color.swype_4);
        if (mPosition == 0) {
            Core.getInstance().getCoreSetup().setSearchQueryListner(onSearchQueryListner);
        }
        layoutInflater = inflater;
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(),"articlesScreen","Articles");

        // The ads arrive asynchronously, so they only affect loadData calls made after this
        // callback runs.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Articles);
                ad_bottomLL = (LinearLayout)rView.findViewById(R.id.articles_ad_bottom);
            }
        });

        return rView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onResume also calls loadArticles on every resume, so a fresh start runs it twice.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(IS_LOADED)) {
            Log.d("EELCO3","onActivityCreated loadArticles nu true lastType:" + lastType);
            loadArticles(false);

        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        loadArticles(false);
        super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_LOADED, true);
    }

    /**
     * Decides where the list comes from: repeat the last search, fetch from the network on a pull,
     * show the cache, or fall back to the cache when offline; every path ends in onArticleLoaded.
     */
    private void loadArticles(boolean isFromPulltoRefresh) {
        Log.d("EELCOsb3","loadarticles  " + isFromPulltoRefresh);
        setup = Core.getInstance().getCoreSetup();
        boolean isUpdate = false;
        // Example: a refresh at 100000 ms completes and sets LastupdateTime to 100000; a second
        // refresh at 110000 gives 10000 < 20000, so isUpdate is true, both stamps reset and the
        // cache scan is skipped, leaving maxId 0 and requesting the full articleUrl.
        if (CurrentupdateTime > 0 && LastupdateTime > 0)  isUpdate = (CurrentupdateTime - LastupdateTime) < updateRefreshTime;

        swipeLayout.setRefreshing(true);

        boolean localDataAvaliable = false;
        int maxId = 0;
        List<ArticleDTO> localList =null;

        localList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
        
        if (isUpdate) {
            LastupdateTime =  0;
            CurrentupdateTime = 0;
        }else {
            // maxId is the highest articleId in the cache; ids 12, 40 and 7 give 40, which selects
            // the by-ID request URL.
            if (localList!=null&&localList.size()>0){
                     for(int i = 0;i<localList.size();i++) {
                         int localIndexId =  localList.get(i).articleId;
                         if(localIndexId>maxId) maxId = localIndexId;
                     }
                localDataAvaliable = true;

            }
        }
        //Kijken of internet beschikbaar is.
        boolean isInternetAvailabe = InternetUtility.isInternetAvailable(getActivity());
        if (isInternetAvailabe){
            if (lastType == 2) {
                if (searchUrl != null)
                    onSearchQueryListner.onSearchQuery(searchUrl);
            }
            else
            {
                //paging using maxid
                if (isFromPulltoRefresh) {
                    String queryUrl = articleUrl;
                    // With no cached ids, maxId stays 0 and the whole category is requested from
                    // articleUrl.
                    if (maxId>0){
                        queryUrl = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(),currentCategoryTitle, maxId);
                        Article.startLoadingArticles(1,queryUrl, this);
                    }else{
                        Article.startLoadingArticles(1,articleUrl, this);
                    }
                } else if (localDataAvaliable){
                    // An ordinary load with cached data shows the cache as type 0 without any
                    // request.
                    onArticleLoaded(0, localList);
                } else{
                    // With no cache, this calls itself as a pull-to-refresh, which takes the
                    // network branch, so the recursion goes only one level deep.
                    loadArticles(true);
                }
            }
        } else {
            // When offline, the cache is shown if it exists and the spinner is stopped either way.
            if (localDataAvaliable){
                onArticleLoaded(0, localList);
            }
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Builds nbItems grid item specs numbered from currentOffset, with the same span arguments (1,
     * 1) in the flat layout; in the tablet layout each run of ten starts with (1, 2) and ends with
     * (2, 1).
     */
    private List<AsymmetricGridItem> getMoreItems(int nbItems,boolean isVertical) {


        List<AsymmetricGridItem> result = new ArrayList<AsymmetricGridItem>();

        for (int i = 0; i < nbItems; i++) {
            AsymmetricGridItem item=null;

            if (!isVertical)
                item = new AsymmetricGridItem(1, 1,currentOffset +i);
            else {


                // Example: 12 items from offset 0 give (1, 2) for items 0 and 10, (2, 1) for item
                // 9 and (1, 1) for the rest; afterwards currentOffset is 12.
                switch(i % 10){

                    case 0:
                        item = new AsymmetricGridItem(1, 2,
                                currentOffset + i);
                        break;
                    case 1:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 2:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 3:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 4:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 5:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 6:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 7:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 8:
                        item = new AsymmetricGridItem(1, 1,
                                currentOffset + i);
                        break;
                    case 9:
                        item = new AsymmetricGridItem(2, 1,
                                currentOffset + i);
                        break;

                }
            }


            result.add(item);
        }
        currentOffset += nbItems;
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        LastPositionClicked = position;
        // This list includes the null slots that loadData opened for ads, so position maps
        // straight to it.
        List<ArticleDTO> localList = articleAdapter.getArticleList();
        ArticleDTO clickedArticleItem = localList.get(position);
        AdPosition adPositionfor = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
        // A null entry with an ad at the corrected position is an ad slot, so the tap goes to the
        // ad instead of an article.
        if(clickedArticleItem == null && adPositionfor.hasAd){
            AdManager.createClick(getActivity(),adPositionfor.ad);
        }else{
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), clickedArticleItem.articleId);
            // Offline, an article can only be opened when a saved history copy exists.
            if (!InternetUtility.isInternetAvailable(getActivity()) && historyArticle == null) {
                CommonUtility.showAlert(getActivity(), getString(R.string.offline_error_title),
                        getString(R.string.offline_error_message));
            } else {
                // The detail fragment receives the whole list and position, and the transaction is
                // added to the back stack so Back returns to this grid.
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "openarticleButton", clickedArticleItem.articleTitle);
                ((CoreChildActivity) getActivity()).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.core_container_fl,
                                new ArticleDetailFragment(localList, position, currentCategoryTitle, false))
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public void onArticleLoaded(int type, List<ArticleDTO> currArticles) {
        //always update
        LastupdateTime = CurrentupdateTime;// from click to loaded
        // A hidden fragment returns here without touching its views or stopping the spinner.
        if (!isVisible()){
            return;
        }
        //Stop loading animation always before onArticleLoaded
        if (swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
        setup = Core.getInstance().getCoreSetup();

        boolean nocontent = true;
        // The cached list is the fallback shown when a type 0 or 1 result is empty or null.
        List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
        if (localArticleList==null) localArticleList = new ArrayList<ArticleDTO>();
        if (currArticles != null) {
            nocontent = (currArticles.size() == 0);
            if (currArticles.size() > 0) {
                // Category results replace the cache and become the displayed list; search results
                // are shown at once and never cached.
                if(type == 1){
                    FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, currArticles);
                    localArticleList = currArticles;
                }else if(type == 2){
                    currentArticleList.clear();
                    currentArticleList.addAll(currArticles);
                    loadData(type,currArticles);
                }
            }
        }


        if (nocontent && type == 2) {
          CommonUtility.showAlert(getActivity(), getString(R.string.searching), getString(R.string.search_not_found));
        }

        // search results have already been shown above
        if (type != 2){
            // An empty type 1 result leaves the older cached list on screen; only when the cache
            // is also empty does the no-content text appear.
            currentArticleList.clear();
            currentArticleList.addAll(localArticleList);
            if (localArticleList.size() > 0)
                loadData(type, localArticleList);
            else{
                CommonUtility.showLog("No Data");
                noContentTv.setVisibility(View.VISIBLE);
            }
        }

   }

    @Override
    public void onRefresh() {
        Log.d("SB3article","OnRefresh!");
        // Setting type 1 before loading makes a pull after a search reload the category instead of
        // repeating the search.
        lastType =  1;
        CurrentupdateTime = System.currentTimeMillis();
        loadArticles(true);
    }
    /**
     * Takes out the first ad with Position 0, then opens a null slot for every other placed ad,
     * passes the ads to the adapter and appends one grid item per list entry.
     */
    private void loadData(int type, List<ArticleDTO> localArticleList) {
        Log.d("EELCO-CONTENT", "localArticleList size: " + localArticleList.size());

        if (localArticleList != null && localArticleList.size() > 0) {
            //Position eerst voor position 0
            int _ad_index = 0;
            // The removal happens right before break, so the loop never advances past the modified
            // list and only the first Position 0 ad is taken.
            for(AdDTO oAd : _ads){
                if(oAd.Position == 0){
                    showArticleAsHeader = false;
                    selectedAd = oAd;
                    _ads.remove(_ad_index);
                    break;
                }
                 _ad_index++;
            }

            for(int x=0; x < localArticleList.size();x++) {
                // Example: [A, B] with an ad at index 1 becomes [A, B, B] after the add and [A,
                // null, B] after the set; the list grows by one, so each later article is checked
                // at its shifted index.
                AdPosition adposition = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(x), -1);
                if (adposition.hasAd) {
                    // shift the article one step and leave an empty slot for the ad
                    localArticleList.add(x+1, localArticleList.get(x));
                    localArticleList.set(x, null);
                }
            }
            articleAdapter.setAds(_ads);


            // Tablets get the mixed span pattern, phones a uniform one.
            if(CommonUtility.isTablet(getActivity()))
                articleAdapter.appendItems(getMoreItems(localArticleList.size(),true));
            else
                articleAdapter.appendItems(getMoreItems(localArticleList.size(),false));

            gridView.setAdapter(articleAdapter);
        }
        // lastType changes only here and in onRefresh, so a load that never reaches loadData keeps
        // the previous type.
        lastType = type;
    }
}
