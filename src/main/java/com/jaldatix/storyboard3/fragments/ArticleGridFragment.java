/*
 * Shows one category's articles in an asymmetric grid whose header is either the first article or
 * a position-0 ad, with empty slots inserted wherever an ad is placed. Loads start from three
 * places: onResume starts a worker thread that reads the file cache and, when online, asks the
 * server; pull-to-refresh runs loadArticles on the main thread; and the search listener queries
 * the server directly. Server responses reach onArticleLoaded with a type code, which decides
 * whether the result is merged into the cache, shown as search results, or only compared with the
 * cache. Each grid rebuild goes through loadData, which replaces the header and the adapter every
 * time. Fields such as currentArticleList, highestArticleID, lastType and the two update
 * timestamps carry state between these paths.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard3.adapters.AsymmetricAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleGridFragment extends Fragment implements AdapterView.OnItemClickListener, Article.OnArticleLoadedListener, SwipeRefreshLayout.OnRefreshListener {

    private CoreSetup setup;
    private Dialog myLoader;
    private AsymmetricGridView gridView;
    private TextView noContentTv;
    private LinearLayout ad_bottomLL;
    /**
     * Next id handed out by getMoreItems; it only grows, so repeated rebuilds get increasing ids,
     * e.g. 0..11 on the first load and then 12..16.
     */
    private int currentOffset = 0;
    /**
     * Copy of the list last shown, still including the article used as header; header clicks index
     * it at 0, while loadData edits its own argument list separately.
     */
    private List<ArticleDTO> currentArticleList = new ArrayList<ArticleDTO>();
    /**
     * Type code of the last list passed to loadData, or 1 after a pull-to-refresh; while it is 2,
     * every reload re-runs the last search instead of loading the category.
     */
    private int lastType = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment; the search listener posts
     * its UI work through it.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The flag written in onSaveInstanceState is only read here for logging; loading itself
        // starts in onResume.
        if (savedInstanceState==null || !(savedInstanceState.getBoolean("isLoaded"))) {
            Log.d("BRAM3", "onActivityCreated loadArticles nu true lastType:"+lastType);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs the load off the main thread: the spinner is switched on through a main-looper handler,
     * the thread waits 500 ms, and then loadArticlesInThread runs on this thread and reaches views
     * only through that same handler.
     */
    void loadArticleLazy(final boolean isFromPullToRefresh){
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(true);
                    }
                });
                SystemClock.sleep(500);
                loadArticlesInThread(isFromPullToRefresh, handler);
            }
        });
        mThread.start();
    }

    @Override
    public void onResume() {
        // With a non-empty cache and a visible fragment, every resume rebuilds the grid this way,
        // including the return from a detail screen.
        loadArticleLazy(false);
        Log.d("Theo", "onResume!:"+lastType);
        // A notification leaves an article title in CoreConstant.articleNotificationDetail. The
        // adapter list from the previous load is searched for that title and its detail screen is
        // opened, because loadArticleLazy finishes only later.
        if (!CoreConstant.articleNotificationDetail.equals("") && articleAdapter != null)
        {
            List<ArticleDTO> list = articleAdapter.getArticleList();

            for (int i=0; i<list.size(); i++)
            {
                if (list.get(i) != null && list.get(i).articleTitle.equals(CoreConstant.articleNotificationDetail))
                {
                    Log.w("correctNotificationPOS",""+i);
                    // Both statics are cleared right after the first match, so this check keeps
                    // any later index in the loop from opening a second detail screen.
                    if(!CoreConstant.articleNotificationDetail.equals("")) {
                        ((CoreChildActivity) getActivity()).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.core_container_fl, new ArticleDetailFragment(list, i, CoreConstant.articleTitle, false))
                                .addToBackStack(null)
                                .commit();
                        CoreConstant.articleTitle="";
                        CoreConstant.articleNotificationDetail="";
                    }
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLoaded", true);
    }

    private CustomFontTextView    article_bottom_title_tv;
    public ArticleGridFragment() {

    }

    private String articleUrl;
    private String currentCategoryTitle;

    /**
     * currentCategoryTitle keys the file cache and the id-based URL, url is the full category
     * address used when no cached id is known, and position 0 makes this instance the search
     * target in onCreateView.
     */
    public ArticleGridFragment(String currentCategoryTitle, String url, int position) {
        articleUrl = url;
        this.currentCategoryTitle=currentCategoryTitle;
        this.mPosition=position;
    }

    private SwipeRefreshLayout swipeLayout;
    private AsymmetricAdapter articleAdapter;
    private String searchUrl;

    /**
     * Stores the query so that later reloads can repeat it while lastType is 2, and does nothing
     * when offline; the result comes back to onArticleLoaded as type 2.
     */
    public OnSearchQueryListner onSearchQueryListner = new OnSearchQueryListner() {

        @Override
        public void onSearchQuery(final String string) {
            Log.e("searchRavi",""+string);
            if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext())) {
                searchUrl = string;
                Article.startLoadingArticles(2, string, ArticleGridFragment.this);

                // The spinner and the dialog are posted to the main thread, because this listener
                // can be called from the worker-thread load path.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(true);
                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);
                    }
                });
            }
        }
    };

    /**
     * Header currently attached to the grid, kept so that the next loadData can remove it before
     * adding a fresh one.
     */
    private View headerView = null;
    private int mPosition = 0;
    private ArticleDTO historyArticle = null;
    LayoutInflater layoutInflater;

    /**
     * Times in milliseconds: onRefresh sets CurrentupdateTime, each finished load copies it into
     * LastupdateTime, and refreshes closer together than updateRefreshTime (20,000 ms) count as
     * too soon.
     */
    private long LastupdateTime = 0;
    private long CurrentupdateTime = 0;
    private long updateRefreshTime = 1000 * 20;

    /**
     * Ads for the article screen, filled once ads finish loading; loadData removes the position-0
     * ad from this list when that ad becomes the header.
     */
    private List<AdDTO> _ads = new ArrayList<AdDTO>();

    private AdDTO selectedAd = null;
    /**
     * Cleared when a position-0 ad takes the header slot.
     */
    private boolean showArticleAsHeader = true;
    private int LastPositionClicked = 0;
    /**
     * Largest articleId found in the cache by the load methods; when it is non-zero, the refresh
     * request uses the id-based category URL and onArticleLoaded merges the response with the
     * cache.
     */
    private int highestArticleID = 0;
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View articleView = inflater.inflate(R.layout.sb3_article_content, container, false);
        // Views are looked up only here, and every load path uses swipeLayout, gridView,
        // noContentTv and article_bottom_title_tv, so loads depend on this having run first.
        Log.e("oncreateArticlegrid",this.getActivity().toString());

        noContentTv = ((TextView) articleView.findViewById(R.id.article_no_content_tv));
        noContentTv.setVisibility(View.GONE);
        gridView = (AsymmetricGridView) articleView.findViewById(R.id.article_gv);
        gridView.setOnItemClickListener(this);
        article_bottom_title_tv=(CustomFontTextView)articleView.findViewById(R.id.article_bottom_title_tv);
        swipeLayout = (SwipeRefreshLayout) articleView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swype_1, R.color.swype_2, R.color.swype_3, R.color.swype_4);

        // Only the fragment at position 0 receives search queries, so search results render into
        // that page's grid.
        if (mPosition == 0) {
            Core.getInstance().getCoreSetup().setSearchQueryListner(onSearchQueryListner);
        }
        layoutInflater = inflater;
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "articlesScreen", "Articles");
        // If loadData runs before this callback, _ads is still empty and no header ad or ad slots
        // appear until the next rebuild; ad_bottomLL is also bound only here.
        AdManager.loadAdsLate(new AdLoadedListener() {
            @Override
            public void onLoadCompleted() {
                _ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Articles);
                ad_bottomLL = (LinearLayout)articleView.findViewById(R.id.articles_ad_bottom);
            }
        });

        // The banner appears after a type-3 check has written a different server list to the
        // cache; tapping it hides the banner and redraws the grid from that refreshed cache as a
        // type-1 load.
        article_bottom_title_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                article_bottom_title_tv.setVisibility(View.GONE);
                List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                currentArticleList.clear();
                currentArticleList.addAll(localArticleList);
                if(localArticleList.size()>0){
                    loadData(1,localArticleList);
                }else{
                    CommonUtility.showLog("No Data");
                    noContentTv.setVisibility(View.VISIBLE);
                }
            }
        });

        return articleView;
    }

    /**
     * Same decision steps as loadArticlesInThread, except that showing the cache does not start
     * the background type-3 comparison.
     */
    private void loadArticlesInThreadHotReload(boolean isFromPulltoRefresh, final Handler handler) {
        Log.d("BRAMsb3", "loadarticles  " + isFromPulltoRefresh);

        setup = Core.getInstance().getCoreSetup();

        final boolean tooSoon = CurrentupdateTime>0 && LastupdateTime>0 && CurrentupdateTime-LastupdateTime < updateRefreshTime ;
        final List<ArticleDTO> currentLocalArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
        highestArticleID=0;

        boolean hasLocalData = false;

        if (tooSoon) {
            hasLocalData=false;
            LastupdateTime = 0;
            CurrentupdateTime = 0;
        }
        else {
            if (currentLocalArticleList != null && currentLocalArticleList.size() > 0) {
                for (int i = 0; i < currentLocalArticleList.size(); i++) {
                    int temid = currentLocalArticleList.get(i).articleId;
                    Log.e("id", "temid" + temid);
                    if (temid > highestArticleID) {
                        highestArticleID = temid;
                    }
                    Log.e("id", "highestArticleID" + highestArticleID);
                }
                hasLocalData = true;
            }
        }


        if (InternetUtility.isInternetAvailable(getActivity())) {

            if (lastType==2) {
                if (searchUrl!=null) {
                    onSearchQueryListner.onSearchQuery(searchUrl);
                }
            }
            else if (isFromPulltoRefresh) {

                String highestArticleByUrl = articleUrl;
                if (highestArticleID > 0) {
                    highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, highestArticleID);
                }
                Log.e("article","highestArticleByUrl= "+highestArticleByUrl);
                Article.startLoadingArticlesUsingThread(1, highestArticleByUrl, ArticleGridFragment.this);

            }
            else {
                if (hasLocalData) {
                    onArticleLoadedInThread(0, currentLocalArticleList, handler);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadArticles(true);
                        }
                    });
                }
            }
        }
        else if (hasLocalData) {
            onArticleLoadedInThread(0, currentLocalArticleList, handler);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
    }

    private void loadArticlesInThread(boolean isFromPulltoRefresh, final Handler handler) {
        Log.d("BRAMsb3", "loadarticles  " + isFromPulltoRefresh);

        setup = Core.getInstance().getCoreSetup();

        // Too soon means two refreshes less than 20,000 ms apart, e.g. Last 100,000 and Current
        // 110,000 differ by 10,000. The timestamps are then reset, the cache is ignored and
        // highestArticleID stays 0, so a refresh fetches the full articleUrl.
        final boolean tooSoon = CurrentupdateTime>0 && LastupdateTime>0 && CurrentupdateTime-LastupdateTime < updateRefreshTime ;
        final List<ArticleDTO> currentLocalArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
        highestArticleID=0;

        boolean hasLocalData = false;

        if (tooSoon) {
            hasLocalData=false;
            LastupdateTime = 0;
            CurrentupdateTime = 0;
        }
        else {
            // Scans the cache for its largest articleId, e.g. ids 12, 40 and 7 give 40.
            if (currentLocalArticleList != null && currentLocalArticleList.size() > 0) {
                for (int i = 0; i < currentLocalArticleList.size(); i++) {
                    int temid = currentLocalArticleList.get(i).articleId;
                    Log.e("id", "temid" + temid);
                    if (temid > highestArticleID) {
                        highestArticleID = temid;
                    }
                    Log.e("id", "highestArticleID" + highestArticleID);
                }
                hasLocalData = true;
            }
        }


        // When online, the code repeats a search, fetches from the server on refresh, or shows the
        // cache. When offline, it shows the cache if there is one and stops the spinner.
        if (InternetUtility.isInternetAvailable(getActivity())) {

            if (lastType==2) {
                if (searchUrl!=null) {
                    onSearchQueryListner.onSearchQuery(searchUrl);
                }
            }
            else if (isFromPulltoRefresh) {

                String highestArticleByUrl = articleUrl;
                if (highestArticleID > 0) {
                    highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, highestArticleID);
                }
                Log.e("article","highestArticleByUrl= "+highestArticleByUrl);
                // The server result arrives in onArticleLoaded as type 1.
                Article.startLoadingArticlesUsingThread(1, highestArticleByUrl, ArticleGridFragment.this);

            }
            else {
                if (hasLocalData) {
                    onArticleLoadedInThread(0, currentLocalArticleList, handler);
                    // check in the background whether the server has newer articles than the cache
                   if(article_bottom_title_tv.getVisibility()!=View.VISIBLE)
                   {
                       // This runs only while the reload banner is hidden, so a pending cache
                       // update is not compared again; the result returns as type 3, which only
                       // updates the cache and the banner.
                       String categoryurl=CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(),  currentCategoryTitle, 0);
                       Log.e("articleravi","highestArticleByUrl= "+categoryurl);
                       Article.startLoadingArticlesUsingThread(3,categoryurl, ArticleGridFragment.this);
                   }
                } else {
                    // With no cache, the full load is handed to the main thread as
                    // loadArticles(true), because that method changes views directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadArticles(true);
                        }
                    });

                }
            }
        }
        else if (hasLocalData) {
            onArticleLoadedInThread(0, currentLocalArticleList, handler);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Runs on the worker thread and ignores the contents of serverArticleList: it re-reads the
     * file cache and posts either the grid rebuild or the empty message. Copying CurrentupdateTime
     * into LastupdateTime arms the too-soon check, and nothing else happens while the fragment is
     * not visible.
     */
    public void onArticleLoadedInThread(final int type, List<ArticleDTO> serverArticleList, final Handler handler) {
        LastupdateTime = CurrentupdateTime;
        if (isVisible()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                }
            });

            setup = Core.getInstance().getCoreSetup();
            final List<ArticleDTO> local = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
            final List<ArticleDTO> localArticleList = (local == null ? new ArrayList<ArticleDTO>() : local);

            if (serverArticleList != null) {
                int serverSize = serverArticleList.size();
            }

            currentArticleList.clear();
            currentArticleList.addAll(localArticleList);

            if (localArticleList.size() > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is checked again because the fragment can be hidden between
                        // the post and the run.
                        if (isVisible() && localArticleList != null) {
                            loadData(type, localArticleList);
                        }
                    }
                });
            }
            else {
                CommonUtility.showLog("No Data");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        noContentTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Main-thread form of the load decision, used by pull-to-refresh and as the fallback when the
     * worker finds no cache; it switches the spinner on itself and passes cached data straight to
     * onArticleLoaded.
     */
    private void loadArticles(boolean isFromPulltoRefresh) {
        Log.d("BRAMsb3", "loadarticles  " + isFromPulltoRefresh);

        setup = Core.getInstance().getCoreSetup();

        final boolean tooSoon = CurrentupdateTime>0 && LastupdateTime>0 && CurrentupdateTime-LastupdateTime < updateRefreshTime ;
        swipeLayout.setRefreshing(true);
        final List<ArticleDTO> currentLocalArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);

        boolean hasLocalData = false;
        highestArticleID=0;

        if (tooSoon) {
            hasLocalData=false;
            LastupdateTime = 0;
            CurrentupdateTime = 0;
        }
        else {
            if (currentLocalArticleList != null && currentLocalArticleList.size() > 0) {
                for (int i = 0; i < currentLocalArticleList.size(); i++) {
                    int temid = currentLocalArticleList.get(i).articleId;
                    Log.e("id", "temid" + temid);
                    if (temid > highestArticleID) {
                        highestArticleID = temid;
                    }
                    Log.e("id", "highestArticleID" + highestArticleID);
                }
                hasLocalData = true;
            }
        }

        if (InternetUtility.isInternetAvailable(getActivity())) {

            if (lastType==2) {
                if (searchUrl!=null) {
                    onSearchQueryListner.onSearchQuery(searchUrl);
                }
            }
            else if (isFromPulltoRefresh) {

                String highestArticleByUrl = articleUrl;
                if (highestArticleID > 0) {
                    highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(setup.getVariableStoreMainKey(), currentCategoryTitle, highestArticleID);
                }
                Log.e("article","highestArticleByUrl= "+highestArticleByUrl);
                Article.startLoadingArticlesUsingThread(1, highestArticleByUrl, ArticleGridFragment.this);
            }
            else {
                if (hasLocalData) {
                    onArticleLoaded(0, currentLocalArticleList);
                } else {
                    // While still online, the nested call with isFromPulltoRefresh true takes the
                    // server branch, which does not recurse again.
                    loadArticles(true);
                }
            }
        }
        else {
            if (hasLocalData) {
                onArticleLoaded(0, currentLocalArticleList);
            }
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Get more items to show at the end of the asymmetric gridview
     *
     * @param amountToGet - Amount of items to get
     * @return - list of items
     */
    private List<AsymmetricGridItem> getMoreItems(int amountToGet, boolean isTablet) {

        // Builds one grid item per entry. On phones every item is (1, 1); on tablets the pattern
        // repeats every ten items, with index 0 getting (1, 2), index 9 getting (2, 1) and the
        // rest (1, 1). The pattern uses i, so it restarts on each call, while ids continue from
        // currentOffset.
        final List<AsymmetricGridItem> itemsToAdd = new ArrayList<AsymmetricGridItem>();
        AsymmetricGridItem item = null;

        for (int i = 0; i < amountToGet; i++) {
            if (!isTablet) {
                item = new AsymmetricGridItem(1, 1, currentOffset + i);
            } else {
                switch (i % 10) {
                    case 0:
                        item = new AsymmetricGridItem(1, 2, currentOffset + i);
                        break;
                    case 1:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 2:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 3:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 4:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 5:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 6:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 7:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 8:
                        item = new AsymmetricGridItem(1, 1, currentOffset + i);
                        break;
                    case 9:
                        item = new AsymmetricGridItem(2, 1, currentOffset + i);
                        break;
                }
            }
            itemsToAdd.add(item);
        }

        currentOffset += amountToGet;

        return itemsToAdd;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered so that the next loadData scrolls back near this item.
        LastPositionClicked = position;
        Log.w("clickedPosition",""+position);
        // Position indexes the adapter's list, where the header article has already been removed
        // and ad slots hold null.
        List<ArticleDTO> localArticleList = articleAdapter.getArticleList();

        ArticleDTO article = localArticleList.get(position);


        // An article opens its detail screen when the device is online or a history copy exists;
        // otherwise an offline alert is shown, and an ad slot sends an ad click instead.
        AdPosition adResult = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
        if (article != null || !adResult.hasAd) {
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), article.articleId);
            if (InternetUtility.isInternetAvailable(getActivity()) || historyArticle != null) {
                TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "openarticleButton", article.articleTitle);
                ((CoreChildActivity) getActivity()).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.core_container_fl, new ArticleDetailFragment(localArticleList, position, currentCategoryTitle, false))
                        .addToBackStack(null)
                        .commit();
            } else {
                CommonUtility.showAlert(getActivity(), getString(R.string.offline_error_title), getString(R.string.offline_error_message));
            }
        } else {

            AdManager.createClick(getActivity(), adResult.ad);
        }
    }

    /**
     * Server callback keyed by type: 3 compares with the cache and returns, 1 saves the refresh
     * result to the cache, 2 shows search results, and every type except 2 then redraws from the
     * cache. A null list returns before the dialog or spinner is cleared, and exceptions are
     * logged and swallowed.
     */
    @Override
    public void onArticleLoaded(final int type, List<ArticleDTO> serverArticleList) {
        if (serverArticleList == null) {
            return;
        }
        try {

            if (type==3)
            {// compare the full server list with the cached one and offer a reload when they differ
                Log.e("article_bottom_title_tv", "" + serverArticleList.size());
                if (serverArticleList.size()>0)
                {
                    List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                    // Only the sizes are compared: a server list of 50 against a cache of 48
                    // overwrites the cache and shows the banner, while equal counts change
                    // nothing.
                    if(serverArticleList.size()!=localArticleList.size())
                    {
                        article_bottom_title_tv.setVisibility(View.VISIBLE);
                        localArticleList = (localArticleList == null ? new ArrayList<ArticleDTO>() : localArticleList);
                        highestArticleID=0;
                        FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, serverArticleList);
                    }
                }
                return;
            }
            if (myLoader!=null)
            {
                myLoader.dismiss();
            }
            LastupdateTime = CurrentupdateTime;
            if (serverArticleList!=null) {
                int serverSize = serverArticleList.size();
                if (serverArticleList.size() > 0 && type==1) {
                    Log.d("highestArticleByUrl",""+(serverArticleList==null)+" response:"+type+" isVisible():"+isVisible());
                    List<ArticleDTO> local = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                    local = (local == null ? new ArrayList<ArticleDTO>() : local);
                    // After an id-based request, the response goes in front of the cached
                    // articles, e.g. 3 received plus 40 cached saves 43; otherwise the response
                    // replaces the cache.
                    if (highestArticleID!=0) {
                        serverArticleList.addAll(local);
                    }
                    highestArticleID = 0;
                    FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, serverArticleList);
                }
            }

            if(isVisible()){
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                boolean isServerResponseEmpty = false;
                setup = Core.getInstance().getCoreSetup();
                final List<ArticleDTO> local = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                final List<ArticleDTO> localArticleList = (local == null ? new ArrayList<ArticleDTO>() : local);

                if (serverArticleList != null) {
                    boolean emptyHistory = serverArticleList.size()==0;
                    isServerResponseEmpty = emptyHistory;
                    // Search results go straight to the grid without touching the cache.
                    if (type == 2) {
                        currentArticleList.clear();
                        currentArticleList.addAll(serverArticleList);
                        loadData(type, serverArticleList);
                    }
                }

                if (isServerResponseEmpty && type == 2) {
                    CommonUtility.showAlert(getActivity(), getString(R.string.searching), getString(R.string.search_not_found));
                }

                // For every type but 2, the grid is rebuilt from the cache just read, so a type-1
                // result is shown in its merged form.
                if (type != 2) {
                    currentArticleList.clear();
                    currentArticleList.addAll(localArticleList);
                    if (localArticleList.size() > 0) {
                        loadData(type, localArticleList);
                    } else {
                        CommonUtility.showLog("No Data");
                        noContentTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onArticleLoaded: EXC::" + e);
        }
    }

    /**
     * Records the refresh time for the too-soon check and sets lastType to 1, so a pull-to-refresh
     * leaves search mode.
     */
    @Override
    public void onRefresh() {
        Log.d("SB3article","OnRefresh!");
        lastType=1;
        CurrentupdateTime = System.currentTimeMillis();
        loadArticles(true);
    }

    /**
     * Rebuilds the header, the adapter and the scroll position from scratch. It mutates the list
     * it is given, removing the header article and inserting null ad slots, so callers pass a list
     * separate from currentArticleList.
     */
    private void loadData(int type, List<ArticleDTO> localArticleList) {
        Log.d("BRAM-CONTENT","localArticleList size: "+localArticleList.size());
        if (localArticleList != null) {

            if (localArticleList.size() > 0) {
                // The old header is removed first so that repeated loads do not stack headers.
                if (headerView != null) {
                    gridView.removeHeaderView(headerView);
                }
                headerView = layoutInflater.inflate(R.layout.article_header, null);
                final ProgressBar imageProgressBar = (ProgressBar) headerView.findViewById(R.id.image_pb);
                imageProgressBar.setVisibility(View.GONE);
                RelativeLayout headerRLayout = (RelativeLayout) headerView.findViewById(R.id.article_header_rl);

                TextView headerTitleV = (TextView) headerView.findViewById(R.id.article_header_tv);
                final ImageView headerImageV = (ImageView) headerView.findViewById(R.id.article_header_iv);


                int count = 0;
                // The first ad with Position 0 is taken out of _ads and becomes the header instead
                // of an article; the loop breaks right after the removal, so the for-each
                // iteration is not continued over the changed list.
                for (AdDTO adDTO : _ads) {
                    if (adDTO.Position == 0) {
                        selectedAd = adDTO;
                        _ads.remove(count);
                        showArticleAsHeader = false;
                        break;
                    }
                    ++count;
                }

                if (showArticleAsHeader) {

                    headerRLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Uses currentArticleList, which still holds the header article at
                            // index 0 after localArticleList drops it.
                            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), currentArticleList.get(0).articleId);
                            if (!InternetUtility.isInternetAvailable(getActivity()) && historyArticle == null) {
                                CommonUtility.showAlert(getActivity(), getString(R.string.offline_error_title),
                                        getString(R.string.offline_error_message));
                            } else {
                                Core.getInstance().getNavController().HideSearchView();
                                ((CoreChildActivity) getActivity()).getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.core_container_fl, new ArticleDetailFragment(currentArticleList, 0, currentCategoryTitle, false))
                                        .addToBackStack(null)
                                        .commit();
                            }
                        }
                    });

                    headerTitleV.setText(localArticleList.get(0).articleTitle.toUpperCase());

                    historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), localArticleList.get(0).articleId);

                    ImageView isRead = (ImageView) headerView.findViewById(R.id.article_header_isHistory_iv);

                    if (historyArticle == null) {
                        isRead.setVisibility(View.GONE);
                    }else{
                        isRead.setVisibility(View.VISIBLE);
                    }

                    List<ArticleContentDTO> contentList = localArticleList.get(0).contentList;
                    // The first content entry with isType 3 supplies the header image URL. If the
                    // last entry is reached without one, a default image is set, and an empty
                    // content list leaves the layout's image in place.
                    for (int i = 0; i < contentList.size(); i++) {
                        if (contentList.get(i).isType == 3) {
                            headerImageV.setTag(contentList.get(i).content);
                            ImageLoader.getInstance().displayImage(contentList.get(i).content, headerImageV, new ImageLoadingListener() {

                                public void onLoadingCancelled(String arg0, View arg1) {
                                    imageProgressBar.setVisibility(View.GONE);
                                }

                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    imageProgressBar.setVisibility(View.GONE);
                                }

                                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    imageProgressBar.setVisibility(View.GONE);
                                }

                                public void onLoadingStarted(String arg0, View arg1) {
                                    imageProgressBar.setVisibility(View.VISIBLE);
                                }
                            });
                            break;
                        } else if (i == contentList.size() - 1) {
                            headerImageV.setImageResource(R.drawable.no_image_default);
                        }
                    }
                    // The header article is removed so that it does not appear again as the first
                    // grid cell.
                    localArticleList.remove(0);
                } else {
                    headerView = AdManager.createNewView(layoutInflater, null, selectedAd, getActivity(), false);
                    // With an ad as header, the ad that isAdOnPosition reports for -1 fills the
                    // bottom strip.
                    AdPosition adResult = AdManager.isAdOnPosition(_ads, -1);
                    if (adResult.hasAd) {
                        ad_bottomLL.removeAllViews();
                        ad_bottomLL.addView(AdManager.createNewView(layoutInflater, null, adResult.ad, getActivity(), true,true));
                        ad_bottomLL.setVisibility(View.VISIBLE);
                    }
                }

                gridView.addHeaderView(headerView);

                // shift articles down to leave an empty slot wherever an ad is placed
                for (int i=0; i<localArticleList.size(); i++) {
                    // Each ad slot copies the current article one place later and nulls the
                    // current index, growing the list by one; e.g. [A, B, C] with an ad at index 1
                    // becomes [A, null, B, C], and the loop then checks B at index 2.
                    AdPosition adPos = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(i), -1);
                    if (adPos.hasAd) {
                        localArticleList.add(i+1, localArticleList.get(i));
                        localArticleList.set(i, null);
                    }
                }
                // A new adapter is built on every load, starting with an empty item list that
                // appendItems fills below.
                articleAdapter = new AsymmetricAdapter(getActivity(), gridView, new ArrayList<AsymmetricGridItem>(), localArticleList, CommonUtility.isTablet(getActivity()), false);

                articleAdapter.setAds(_ads);
                gridView.setAllowReordering(false);
                if (CommonUtility.isTablet(getActivity())) {
                    // The item count equals the list length after ad slots were added, so each
                    // article and each ad slot gets one grid item.
                    articleAdapter.appendItems(getMoreItems(localArticleList.size(), true));
                    gridView.setRequestedColumnCount(3);
                    gridView.determineColumns();
                } else {
                    articleAdapter.appendItems(getMoreItems(localArticleList.size(), false));
                    gridView.setRequestedColumnCount(1);
                    gridView.determineColumns();
                }
                gridView.setAdapter(articleAdapter);
                if (CommonUtility.isTablet(getActivity())) {

                    // The tablet target is divided by the three columns, e.g. a click at position
                    // 7 scrolls to (7 + 1) / 3 = 2; phones use position + 1 directly.
                    gridView.smoothScrollToPositionFromTop((LastPositionClicked + 1) / 3, 0, 100);

                } else {

                    gridView.smoothScrollToPositionFromTop(LastPositionClicked + 1, 0, 100);

                }
                gridView.setDebugging(false);
            }
            // Recorded even when the list is empty, so a type-2 result keeps later reloads in
            // search mode.
            lastType = type;
        }
    }
}
