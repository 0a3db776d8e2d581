/*
 * Builds a scrolling news page out of article sections and plays podcasts from it. The lifecycle
 * callbacks start a chain of callbacks: getFeedApiData, then getCategories loads the page layout
 * as a list of DynamicPageDto, onDynamicPageLoaded passes on to loadBundles, and each section's
 * articles arrive in onFeedApiLoaded. From there setData and viewTypeChecking append one inflated
 * section view to feedApiLinearLayout. Without a connection, the same chain replays the layout,
 * the bundles and the article lists from FileUtility caches written on earlier online runs. The
 * counters count and k link the steps: count clears the container before the first section, and k
 * numbers the cache keys. Taps open detail fragments, a video preview activity or a MediaPlayer
 * podcast player whose seek bar is refreshed by a Handler loop.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.adapters.ArticleFeedApiAdapter;
import com.ee.jaldatix.core.adapters.EditionArticleListAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.constants.KioskServerSetting;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DateCalculation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;

/**
 * Serves as its own listener for page layout, feed, store and article-update callbacks. The
 * loaders therefore call back into this instance, and the state between steps lives in fields
 * rather than being passed along the chain.
 */
public class ArticleContainerFragmentNew extends Fragment implements DynamicPage.OnDyanamisPageLoadListner, OnArticleUpdateListener, DynamicPage.OnFeedApiLoadListner, Store.OnStoreLoadedListener {

    /**
     * Styling switches are copied from CoreConstant when the instance is created, so later changes
     * to those constants do not reach an existing fragment.
     */
    boolean meerOverHide = CoreConstant.MeerOverHide;
    boolean feedMoreHide = CoreConstant.feedMoreHide;
    boolean mensenBackgroundColorChange = CoreConstant.MensenBackgroundColorChange;
    boolean mainCategoryFont = CoreConstant.MainCategoryFont;
    /**
     * True only while loadDataLocalStorage replays cached sections. getCategories resets it to
     * false. While it is true, onDynamicPageLoaded and the online branch of viewTypeChecking skip
     * their cache writes, so cached data is never written back over itself.
     */
    boolean isFromLocalStorage = false;
    private CustomFontTextView noArticleFound;
    private Boolean advCount = true;
    private boolean first = true;
    private LinearLayout feedApiLinearLayout;
    /**
     * Holds the latest page layout, either received or read from the cache. onFeedApiLoaded only
     * logs its size, and the offline replay in loadBundles overwrites it with the cached copy.
     */
    private List<DynamicPageDto> dynamicPageDtoList = new ArrayList<DynamicPageDto>();
    /**
     * Counts the sections processed since the last reset. The swipe refresh sets it to 0, so the
     * next onFeedApiLoaded clears feedApiLinearLayout before it adds anything. Adapters receive
     * count - 1, which is 0 for the first section that arrives through onFeedApiLoaded.
     */
    private int count = 0;
    /**
     * Filled by loadBundles, from the server or from the cache, and passed only to the adapter of
     * sections whose view type is 3.
     */
    public List<String> bundles;
    /**
     * Progress dialog that getCategories shows while online. onDynamicPageLoaded,
     * loadDataLocalStorage and onFeedApiLoaded each dismiss it after a null check, so whichever
     * runs first closes it.
     */
    Dialog myLoader;
    private SwipeRefreshLayout swipe_refreshlayout_feedapi;
    private LinearLayout ll_article_podcast_player;
    /**
     * The single podcast player shared by the compact bar, the bottom sheet, onResume and the
     * progress loop. The close button releases it and sets it to null.
     */
    MediaPlayer mp;
    /**
     * Both are recorded from the last user drag on the seek bar. The progress loop sets the same
     * progress whichever value fromUserSb holds.
     */
    boolean fromUserSb = false;
    int progressSb;
    /**
     * Bound to the labels of the most recently opened player sheet. The progress loop writes
     * elapsed and total time into them on every tick.
     */
    TextView tv_play_time, tv_total_time;
    /**
     * Set in onResume, onPause and onDestroy next to cancelling updateDurationTask. The duration
     * task itself checks AsyncTask.isCancelled() rather than this flag.
     */
    boolean isCanceled = false;
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * Asset paths of custom fonts: textRegular uses index 0 and textBold uses index 1.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private int currentOffset = 0;
    /**
     * Decides in start_articleFeedDetailScreen whether a detail is added into fragment_layout_id
     * or shown as a dialog.
     */
    private boolean isKiwi = false;
    /**
     * Result of the feed-category call in getFeedApiData. A null response leaves the previous list
     * in place.
     */
    private ArrayList<String> contents = new ArrayList<>();
    private boolean isFromNotification = false;
    /**
     * Set together with isFromNotification when the arguments carry isFromNotificationClick.
     * onFeedApiLoaded then searches every arriving section for this id.
     */
    private String articleID;
    /**
     * Makes sure the notification's article detail opens at most once, even though every section
     * is searched for it.
     */
    private boolean isAddedFeedDetail = false;
    private ArticleDTO articleDTO;
    /**
     * View type of the section handled last. It is passed to EditionArticleListAdapter.
     */
    private int articleViewType;
    private boolean isPlaying = false;
    private LayoutInflater layoutInflater;
    /**
     * These two hold the adapter of the section built most recently. Each section view keeps its
     * own adapter through its own RecyclerView.
     */
    ArticleFeedApiAdapter adapter;
    EditionArticleListAdapter articleListAdapter;
    private FirebaseAnalytics mFirebaseAnalyics;
    /**
     * -1 means no feed type was chosen. loadBundles replaces it with CoreConstant.UseArticleType
     * on the first response. It then picks the feed request, the adapter's feed type and the text
     * shown on an empty page.
     */
    int FeedType = -1;
    /**
     * 0 requests the general feed. Any other value switches loadBundles to the per-category feed
     * call with this id.
     */
    int CategoryID = 0;
    private CoreSetup setup;
    /**
     * Bound to the looper of the thread that creates the fragment. progressRunnable is posted
     * here, and so is every 50 ms repost.
     */
    Handler handler = new Handler();
    /**
     * Current progress loop. seekbarchange removes the old one before it creates the next, and
     * onDestroy removes the last one.
     */
    private Runnable progressRunnable;
    private int seekForwardTime = 30000; // i.e. 30 seconds
    private int seekBackwardTime = 10000; // i.e. 10 seconds
    /**
     * Running key for cached article lists. It starts at 1 and only ever grows. The online branch
     * of viewTypeChecking writes each section under the current k and then increments it. The
     * offline replay in loadBundles reads keys with k++ in page order.
     */
    private int k = 1;
    Gson gson = new Gson();
    /**
     * Points at the RecyclerView of the section inflated last. Every section rebinds it.
     */
    RecyclerView recyclerView;
    /**
     * Container id into which detail fragments are added. It stays 0 when the empty constructor is
     * used.
     */
    private int fragment_layout_id;
    /**
     * Only the most recently started duration task is kept, so onPause, onResume and onDestroy can
     * cancel only that one.
     */
    AsyncTask updateDurationTask;
    /**
     * All articles received across the sections of the current load. onDynamicPageLoaded clears
     * it, onFeedApiLoaded appends to it, and start_articleFeedDetailScreen hands it whole to the
     * paging detail view.
     */
    private ArrayList<ArticleDTO> feedApiData = new ArrayList<>();

    /**
     * The framework uses this constructor when it recreates the fragment. fragment_layout_id then
     * stays 0 and isKiwi false, because only the other constructor sets them.
     */
    public ArticleContainerFragmentNew() {
    }

    public ArticleContainerFragmentNew(int fragment_layout_id, boolean isKiwi) {
        this.fragment_layout_id = fragment_layout_id;
        this.isKiwi = isKiwi;
    }

    /**
     * Only logs the new orientation. The section views are not rebuilt for it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Checks the orientation of the screen for landscape and portrait
            Log.d("onConfigurationChanged", "ORIENTATION_LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("onConfigurationChanged", "ORIENTATION_PORTRAIT");
        }
    }

    /**
     * Registers this fragment as CoreSetup's article-update listener and sets the search view's
     * visibility from Show_Actionbar_searchview.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core core = Core.getInstance();
        setup = core.getCoreSetup();
        setup.setmArticleUpdateListner(this);
        if (CoreConstant.Show_Actionbar_searchview) {
            core.getNavController().showSearchView();
        } else {
            core.getNavController().hideSearchView();
        }

        // Reads the notification arguments here so the flags are set before any view exists.
        // onCreateView reads the same keys again.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isFromNotificationClick")) {
                isFromNotification = true;
                articleID = bundle.getString("articleID");
                Log.d("mytag", "ArticleContainerFragmentNew: isFromNotificationClick: " + articleID);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_base_new, container, false);
        // Kept in a field for inflating each section view later in viewTypeChecking.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());

        noArticleFound = (CustomFontTextView) view.findViewById(R.id.no_article_content_tv);

        ll_article_podcast_player = view.findViewById(R.id.ll_article_podcast_player);
        feedApiLinearLayout = (LinearLayout) view.findViewById(R.id.feedApiLinearLayout);
        swipe_refreshlayout_feedapi = view.findViewById(R.id.swipe_refreshlayout_feedapi);
        Log.d("mytag", "onCreate: isFromArticleContainerFrg: inside new: ");
        // Pull to refresh resets count, so the first section of the new response clears the old
        // views. It then restarts the whole chain from getFeedApiData.
        swipe_refreshlayout_feedapi.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                count = 0;
                getFeedApiData();
            }
        });

        // When the keys are absent, FeedType stays -1 and CategoryID stays 0. loadBundles reads
        // both later to choose the feed request.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isFromNotificationClick")) {
                isFromNotification = true;
                articleID = bundle.getString("articleID");
                Log.d("mytag", "onCreate: isFromNotificationClick: " + articleID);
            }
            if (bundle.containsKey("FeedType")) {
                FeedType = bundle.getInt("FeedType");
                Log.d("mytag", "onCreate: FeedType: " + FeedType);
            }
            if (bundle.containsKey("CategoryID")) {
                CategoryID = bundle.getInt("CategoryID");
                Log.d("mytag", "onCreate: CategoryID: " + CategoryID);
            }
        }
        return view;
    }

    /**
     * Only calls super. The view fields bound in onCreateView stay referenced.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Stores and routes load only when a connection exists and routes are enabled. The store
        // list comes back through onStoreLoaded, which caches it.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            if (CoreConstant.isRouteEnabled) {
                Core core = Core.getInstance();
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(core.getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(core.getCoreSetup().getVariableStoreMainKey(), 4, false));
            }
        }

        // Runs whether or not a connection exists. The offline path is chosen further down the
        // chain, in getCategories, onDynamicPageLoaded and loadBundles.
        getFeedApiData();

    }

    /**
     * Second step of the chain. Online it requests the page layout with the loader dialog on
     * screen. Offline it stops the refresh spinner and passes the cached layout straight to
     * onDynamicPageLoaded.
     */
    private void getCategories() {
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // The dialog stays up until one of the later callbacks dismisses it. A touch
                // outside it also cancels it.
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
                Log.d("mytag", "getCategories: output::" + FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext()));
                // Marks the coming layout as fresh so that onDynamicPageLoaded and
                // viewTypeChecking write it to the cache.
                isFromLocalStorage = false;
                String url = CoreApiConstants.getDynamicSetupPage(CoreConstant.getAuthenticationStorekey(), CoreConstant.dynamic_page_editionid);
                Log.e("mytag", CoreConstant.dynamic_page_editionid + " " + url);
                // Passes this fragment as the listener, so the layout comes back through
                // onDynamicPageLoaded.
                DynamicPage.getdynamicPageUsingThread(url, this);
            } else {
                if (swipe_refreshlayout_feedapi.isRefreshing()) {
                    swipe_refreshlayout_feedapi.setRefreshing(false);
                }
                onDynamicPageLoaded(FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getCategories: Exc: " + e);
        }
    }

    /**
     * Rebuilds sections from lists cached under their category names. It sets isFromLocalStorage
     * first, so nothing drawn here is written back to the cache.
     */
    private void loadDataLocalStorage(List<DynamicPageDto> result) {
        Log.d("mytag", "loadDataLocalStorage: " + result.size());
        if (result != null) {
            isFromLocalStorage = true;
            for (int index = 0; index < result.size(); index++) {
                int ViewType = result.get(index).ViewType;
                boolean ShowDark = result.get(index).ShowDark;
                int ID = (int) result.get(index).ID;
                int ArticleAmount = result.get(index).ArticleAmount;
                int ForDevice = result.get(index).ForDevice;
                int viewAmountTablet = result.get(index).ViewAmountTablet;
                String categoryName = "";
                // A page without CategoryData keeps the empty name. viewTypeChecking then leaves
                // the section title unstyled, and the cache lookup uses "" as its key.
                if (result.get(index).CategoryData != null) {
                    categoryName = result.get(index).CategoryData.name;
                }

                Log.d("mytag", "getCategories: categoryName::" + categoryName);
                List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), categoryName);
                // Pages without a cached list are skipped, but they still advance count below.
                if (localArticleList != null) {
                    feedApiLinearLayout.setVisibility(View.VISIBLE);

                    setData(localArticleList, categoryName, ViewType, ShowDark, ID, ForDevice, viewAmountTablet);
                }
                // count advances once per page whether or not anything was drawn. Adapters of
                // later sections therefore see positions that include the skipped pages.
                count++;
            }
        }
        // Closes the loader only after every page has been processed.
        if (myLoader != null) {
            myLoader.dismiss();
        }
    }

    /**
     * First step of the chain. It requests the feed categories for FeedType and always goes on to
     * getCategories, even when the response is null.
     */
    private void getFeedApiData() {
        try {
            String url = CoreApiConstants.feedApiCategoryCallNew(CoreConstant.getAuthenticationStorekey(), getActivity(), FeedType, 1);
            Log.e("FragNewUrl", "feedApiCategoryCallNew Api " + url);

            DynamicPage.getfeedCategoryUsingThread(url, new DynamicPage.OnCatergoryApiLoadListner() {
                @Override
                public void onFeedApiLoaded(ArrayList<String> result) {
                    if (result != null) {
                        // A null response keeps the earlier contents rather than clearing them.
                        contents = result;
                        Log.e("FragNewUrl", "getFeedApiData length" + result.size());
                    }
                    getCategories();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getFeedApiData: EXC: " + e);
        }
    }

    /**
     * Handles the page layout. Online, a non-empty result is stored, cached unless it came from
     * the cache, and followed by loadBundles. A null result still calls loadBundles with
     * dynamic_page_editionid and then shows the empty message. An empty list only shows the
     * message. Offline, the argument is ignored and the cached layout is read again.
     */
    @Override
    public void onDynamicPageLoaded(List<DynamicPageDto> result) {

        if (InternetUtility.isInternetAvailable(getContext())) {
            try {
                Log.d("mytag", "onDynamicPageLoaded: output::::" + result);
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                if (result != null && result.size() > 0) {
                    dynamicPageDtoList = result;
                    if (!isFromLocalStorage) {
                        FileUtility.writeDynamicPage(Core.getInstance().getCoreSetup().getAppContext(), result);
                        Log.d("mytag", "onDynamicPageLoaded: Written....::::");
                    }

                    Log.e("onDynamicPageLoaded", "results length" + result.size());
                    // The feedUrl built below is only logged. The real feed request is made later
                    // in loadBundles.
                    int articleType = CoreConstant.UseArticleType.getValue();
                    if (getActivity() != null) {
                        String feedUrl = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(), articleType, 1);
                        Log.e("onDynamicPageLoaded", "feedApiCallNew Api " + feedUrl);
                        // Clears the articles of the previous load, so that the paging detail view
                        // sees only this load's sections.
                        feedApiData.clear();
                        loadBundles(articleType);
                    }
                } else {
                    if (result == null) {
                        try {
                            Log.e("onDynamicPageLoaded", "outputIsNull");

                            int articleType = CoreConstant.UseArticleType.getValue();
                            // With no layout, dynamic_page_editionid is passed as the article
                            // type, so the bundles are cached under that key.
                            String feedUrl = CoreApiConstants.feedApiCallNew(setup.getVariableStoreMainKey(), getActivity(), CoreConstant.dynamic_page_editionid, 1);
                            feedApiData.clear();
                            loadBundles(CoreConstant.dynamic_page_editionid);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If this fallback throws, the method returns without showing the
                            // empty message below.
                            return;
                        }
                    }
                    try {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onDynamicPageLoaded: progressDialog EXC: " + e);
                    }
                    Log.e("onDynamicPageLoaded", "setting no article found text");
                    // Reached for both null and empty layouts. The text depends on FeedType: the
                    // podcast type gives no_podcast, the video type gives no_video, and every
                    // other type gives no_history.
                    noArticleFound.setVisibility(View.VISIBLE);
                    if (FeedType == CoreConstant.ArticleType.PODCAST.getValue()) {
                        noArticleFound.setText(getActivity().getResources().getString(R.string.no_podcast));
                    } else if (FeedType == CoreConstant.ArticleType.VIDEO.getValue()) {
                        noArticleFound.setText(getActivity().getResources().getString(R.string.no_video));
                    } else {
                        noArticleFound.setText(getActivity().getResources().getString(R.string.no_history));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (myLoader != null) {
                    myLoader.dismiss();
                }
                // Offline, the layout is read from the cache here regardless of the list passed
                // in.
                List<DynamicPageDto> localAllArticle = FileUtility.getDynamicPage(getContext());
                if (localAllArticle != null && localAllArticle.size() > 0) {
                    dynamicPageDtoList = localAllArticle;
                    Log.e("onDynamicPageLoaded", "results length" + localAllArticle.size());
                    int articleType = CoreConstant.UseArticleType.getValue();
                    String accountName = CoreConstant.getAuthenticationStorekey();

                    if (getActivity() != null) {
                        String feedUrl = CoreApiConstants.feedApiCallNew(accountName, getActivity(), articleType, 1);
                        Log.e("FragNewUrl", "feedApiCallNew Api " + feedUrl);
                        feedApiData.clear();
                        loadBundles(articleType);
                    }
                } else {
                    // Same fallback as online: with no cached layout, the bundles are looked up
                    // under dynamic_page_editionid before the empty message appears.
                    if (localAllArticle == null) {
                        try {
                            Log.e("onDynamicPageLoaded", "outputIsNull");

                            int articleType = CoreConstant.UseArticleType.getValue();
                            String accountName = CoreConstant.getAuthenticationStorekey();

                            String feedUrl = CoreApiConstants.feedApiCallNew(accountName, getActivity(), CoreConstant.dynamic_page_editionid, 1);
                            feedApiData.clear();
                            loadBundles(CoreConstant.dynamic_page_editionid);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onDynamicPageLoaded: progressDialog EXC: " + e);
                    }
                    Log.e("onDynamicPageLoaded", "setting no article found text");
                    noArticleFound.setVisibility(View.VISIBLE);
                    if (FeedType == CoreConstant.ArticleType.PODCAST.getValue()) {
                        noArticleFound.setText(getActivity().getResources().getString(R.string.no_podcast));
                    } else if (FeedType == CoreConstant.ArticleType.VIDEO.getValue()) {
                        noArticleFound.setText(getActivity().getResources().getString(R.string.no_video));
                    } else {
                        noArticleFound.setText(getActivity().getResources().getString(R.string.no_history));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Third step of the chain. Online it fetches bundles, caches them under articleType and then
     * starts the feed request whose sections come back through onFeedApiLoaded. Offline it reads
     * the cached bundles and replays every cached section in page order.
     */
    public void loadBundles(final int articleType) {
        if (InternetUtility.isInternetAvailable(getContext())) {
            try {
                String bundelUrl = KioskServerSetting.onServer("https://api.catalog-host.example/Categories.ashx?StoreKey=") + Core.getInstance().getCoreSetup().getVariableStoreMainKey() + "&Simple=1" + "&type=5";
                Log.d("mytag", " onDynamicPageLoaded loadBundles: getBundlesUsingThread:: " + bundelUrl);
                DynamicPage.getBundlesUsingThread(bundelUrl, new DynamicPage.OnBundleLoadListnerListner() {
                    @Override
                    public void onBundleApiLoaded(List<String> result) {

                        try {
                            Log.d("mytag", "onDynamicPageLoaded onBundleApiLoaded: " + result);
                            // The cache key is the articleType argument. The inner articleType
                            // declared below only supplies the FeedType default.
                            FileUtility.writeBundles(Core.getInstance().getCoreSetup().getAppContext(), String.valueOf(articleType), result);
                            Log.d("mytag", "onDynamicPageLoaded onBundleApiLoaded: Bundle Written.. " + result);
                            bundles = result;
                            int articleType = CoreConstant.UseArticleType.getValue();
                            // A load without a FeedType argument adopts the configured article
                            // type here, so refreshes reuse it.
                            if (FeedType == -1) {
                                FeedType = articleType;
                            }
                            String accName = CoreConstant.getAuthenticationStorekey();
                            String url = "";
                            // CategoryID 0 selects the general feed URL. Any other value builds
                            // the category URL, which includes CategoryID.
                            if (CategoryID == 0) {
                                url = CoreApiConstants.feedApiCallNew(accName, getActivity(), FeedType, 1);
                            } else {
                                url = CoreApiConstants.feedApiCallCategory(accName, getActivity(), FeedType, 1, CategoryID);
                            }
                            Log.d("mytag", "onBundleApiLoaded: feedUrl::" + url);

                            // Both requests pass this fragment as the listener, so every section
                            // returns through onFeedApiLoaded.
                            if (CategoryID == 0) {
                                DynamicPage.getfeedapidataNewUsingRetrofit(getActivity(), FeedType, 1, url, ArticleContainerFragmentNew.this);
                            } else {
                                DynamicPage.getfeedapidataNewCategoryRetrofit(getActivity(), FeedType, 1, url, ArticleContainerFragmentNew.this, CategoryID);

                            }
                        } catch (Exception e) {
                            Log.d("mytag", "onBundleApiLoaded: Exc::: " + e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "loadBundles: Exc: " + e);
            }
        } else {
            try {
                List<DynamicPageDto> dynamicPageList;
                // Reads the bundles cached under the same articleType key that the online path
                // wrote.
                bundles = FileUtility.getBundles(Core.getInstance().getCoreSetup().getAppContext(), articleType);
                int articleTypeLocal = CoreConstant.UseArticleType.getValue();
                if (FeedType == -1) {
                    FeedType = articleTypeLocal;
                }
                dynamicPageList = FileUtility.getDynamicPage(Core.getInstance().getCoreSetup().getAppContext());
                // The cached layout replaces the field, so later reads see the same pages that are
                // replayed here.
                dynamicPageDtoList = dynamicPageList;
                if (dynamicPageList != null) {
                    for (int index = 0; index < dynamicPageList.size(); index++) {
                        int ViewType = dynamicPageList.get(index).ViewType;
                        boolean ShowDark = dynamicPageList.get(index).ShowDark;
                        int ID = (int) dynamicPageList.get(index).ID;
                        int ArticleAmount = dynamicPageList.get(index).ArticleAmount;
                        int ForDevice = dynamicPageList.get(index).ForDevice;
                        int viewAmountTablet = dynamicPageList.get(index).ViewAmountTablet;
                        String categoryName = "";
                        if (dynamicPageList.get(index).CategoryData != null) {
                            categoryName = dynamicPageList.get(index).CategoryData.name;
                        }

                        // cached articles are stored under a running index, not under the category name
                        int categoryIndex = k++;

                        Log.d("mytag", "loadBundles: categoryName::" + categoryName);
                        Log.d("mytag", "loadBundles: dynamicPageDtoList.size::" + dynamicPageList.size());
                        // For example, with k at 1 and three pages, the keys "1", "2" and "3" are
                        // read in page order. k keeps growing on every replay, including for pages
                        // that end up skipped.
                        List<ArticleDTO> articleDTO = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), String.valueOf(categoryIndex));
                        // A section with no cache entry for this index is skipped and the replay
                        // goes on with the next one.
                        if (articleDTO == null) {
                            continue;
                        }
                        Log.d("mytag", "loadBundles: getArticleByCategoryResponse::No internet" + articleDTO.size());

                        // Calls the same handler that the network uses, so cached sections go
                        // through count, feedApiData and setData the same way. The page entry
                        // supplies ViewAmountTablet.
                        onFeedApiLoaded(articleDTO, dynamicPageList.get(index), categoryName, ViewType, ShowDark, ID, ForDevice);
                        Log.d("mytag", "loadBundles: localArticleList.size::" + articleDTO.size());
                    }
                }
            } catch (Exception e) {
                Log.d("mytag", "onBundleApiLoaded: Exc::: " + e);
            }
        }
    }

    /**
     * Receives one section's articles. A null list is ignored entirely. Otherwise the loader
     * closes, the notification article is looked for, the first section after a reset clears the
     * container, and the section is appended to feedApiData and drawn.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> result, DynamicPageDto viewDataObj, String categoryName, int viewType, boolean showDark, int ID, int forDevice) {
        if (result != null) {
            try {
                Log.e("mytag", "onFeedApiLoaded:feedApiData  feedApiData.size()" + result.size());
                Log.e("mytag", "onFeedApiLoaded:count " + count);
                Log.e("mytag", "onFeedApiLoaded:dynamicPageDtoList.size()  " + dynamicPageDtoList.size());
                if (myLoader != null) {
                    myLoader.dismiss();
                } else {
                    Log.d("mytag", "onFeedApiLoaded: ArticleContainerNew myLoader NUll");
                }
                // An empty list still counts as a section and is still drawn, but it leaves
                // noArticleFound and the container's visibility as they were.
                if (result.size() > 0) {
                    feedApiLinearLayout.setVisibility(View.VISIBLE);
                    noArticleFound.setVisibility(View.GONE);

                    articleViewType = viewType;
                    if (isFromNotification) {
                        for (int index = 0; index < result.size(); index++) {
                            // articleID must parse as a long. Otherwise the exception is caught
                            // below, and this section is neither counted nor drawn.
                            if (result.get(index).articleId == Long.parseLong(articleID)) {
                                articleDTO = result.get(index);
                                Log.d("mytag", "isFromNotification: articleId found");
                                break;
                            }
                        }
                        // articleDTO can still hold a match from an earlier section, and
                        // isAddedFeedDetail prevents a second opening of it.
                        if (articleDTO != null && !isAddedFeedDetail) {
                            Log.d("mytag", "isFromNotification: start_articleFeedDetailScreen");
                            start_articleFeedDetailScreen(articleDTO, categoryName, "", true);
                            isAddedFeedDetail = true;
                        }
                    }
                }
                // Views are removed only here, right before the first new section, so the old page
                // stays visible during a refresh until data arrives. The refresh spinner stops at
                // the same moment.
                if (count == 0) {
                    feedApiLinearLayout.removeAllViews();
                    if (swipe_refreshlayout_feedapi.isRefreshing()) {
                        swipe_refreshlayout_feedapi.setRefreshing(false);
                    }
                }
                count++;
                // addAll copies the element references, so trimming the list later in
                // viewTypeChecking leaves this field complete.
                feedApiData.addAll(result);
                // When no layout entry is given, the tablet column count falls back to 3.
                // viewTypeChecking uses it only for view type 1.
                setData(result, categoryName, viewType, showDark, ID, forDevice, viewDataObj != null ? viewDataObj.ViewAmountTablet : 3);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onFeedApiLoaded: EXC::" + e);
            }
        }
    }

    /**
     * Filters by device. forDevice 0 draws on every device, 1 only on phones, and 2 only on
     * tablets. Any other value draws nothing, and skipped sections are only logged with the
     * string's resource id number.
     */
    private void setData(List<ArticleDTO> result, String categoryName, int viewType, boolean showDark, int ID, int forDevice, int viewAmountTablet) {
        Log.d("mytag", "setData: forDevice" + forDevice);
        Log.d("mytag", "setData: ViewType" + viewType);
        Log.d("mytag", "setData: categoryName" + categoryName);
        try {
            if (forDevice == 0) {
                viewTypeChecking(result, categoryName, viewType, showDark, ID, viewAmountTablet);
            } else if (forDevice == 1) {
                if (!CommonUtility.isTablet(getActivity())) {
                    viewTypeChecking(result, categoryName, viewType, showDark, ID, viewAmountTablet);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: " + R.string.forDevice_msg);
                }
            } else if (forDevice == 2) {
                if (CommonUtility.isTablet(getActivity())) {
                    viewTypeChecking(result, categoryName, viewType, showDark, ID, viewAmountTablet);
                } else {
                    Log.d("mytag", "onFeedApiLoaded: " + R.string.forDevice_msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setData: EXC: " + e);
        }
    }

    /**
     * Builds one section from feed_api_data_item and appends it to feedApiLinearLayout. The online
     * and offline branches build the same layout, but only the online one writes the list to the
     * cache under key k and advances k. By view type: 0 keeps up to three articles in a tile block
     * or grid, 1 is a list or tablet grid with a more link, 3 lists bundles, 4 holds an ad, and
     * other types get a plain list.
     */
    private void viewTypeChecking(List<ArticleDTO> result, String categoryName, int viewType, boolean showDark,
                                  int ID, int viewAmountTablet) {
        // This local name shadows the feedApiData field, so everything below works on the caller's
        // list.
        List<ArticleDTO> feedApiData = result;
        // The branch follows connectivity at drawing time, not where the data came from.
        if (InternetUtility.isInternetAvailable(getContext())) {
            try {
                Log.d("mytag", "categoryName :: " + categoryName);
                if (feedApiData == null)
                    return;
                Log.d("mytag", "onDynamicPageLoaded viewTypeChecking: " + viewType);
                Log.d("mytag", "onDynamicPageLoaded viewTypeChecking: " + feedApiData.size());


                this.articleViewType = viewType;
                // The loop leaves indexl at k when the list has items and at 0 when it is empty.
                // For example, k 4 with five articles writes key "4" and then moves k to 5.
                int indexl = 0;
                for (int inex = 0; inex < feedApiData.size(); inex++)
                    indexl = k;

                k++;
                Log.d("mytag", "categoryNameAssigned :: " + categoryName);
                if (!isFromLocalStorage) {
                    FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), String.valueOf(indexl), feedApiData);
                    Log.d("mytag", " onDynamicPageLoaded viewTypeChecking: writeArticleByCategoryResponse........ " + feedApiData.size());
                }

                // Inflated without a parent, so the root's XML layout attributes are not applied.
                // addView at the end gives it the container's default parameters.
                final View view = layoutInflater.inflate(R.layout.feed_api_data_item, null);
                CustomFontTextView article_type_txt = view.findViewById(R.id.feed_main_title);
                CustomFontTextView feedmore_txt = view.findViewById(R.id.feed_more);
                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                // With one configured font, title and link are both regular. With two or more, the
                // title is bold from index 1.
                if (fontChangeCore) {
                    if (fontsListCore.length > 0) {
                        if (fontsListCore.length == 1) {
                            textRegular(article_type_txt);
                            textRegular(feedmore_txt);
                        } else {
                            textBold(article_type_txt);
                            textRegular(feedmore_txt);
                        }
                    }
                }
                LinearLayout ads_container = view.findViewById(R.id.ads_container);
                View hori_line = view.findViewById(R.id.divider_highlight);
                View hori_line2 = view.findViewById(R.id.divider_highlight2);

                // Title styling applies only to a non-empty name with ShowTitle on. Otherwise the
                // title keeps its inflated state.
                if (!categoryName.equals("") && CoreConstant.ShowTitle) {
                    article_type_txt.setTypeface(article_type_txt.getTypeface(), Typeface.BOLD);
                    if (showDark) {
                        article_type_txt.setBackgroundColor(getResources().getColor(R.color.article_dark_mode_color));
                        article_type_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                        article_type_txt.setTextColor(getResources().getColor(R.color.article_header_text_new_darkmode));
                        // In dark sections this flag replaces the resource colours with fixed
                        // ones.
                        if (mensenBackgroundColorChange) {
                            article_type_txt.setBackgroundColor(Color.parseColor("#191919"));
                            article_type_txt.setTextColor(Color.parseColor("#AFAFAF"));
                        }
                    } else {
                        article_type_txt.setBackgroundColor(Color.WHITE);
                        article_type_txt.setTextColor(getResources().getColor(R.color.feed_title_color));
                        article_type_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                        article_type_txt.setTextColor(getResources().getColor(R.color.article_header_text_new_more));
                        // setTextSize(21) is in scaled sp units, unlike the pixel size set just
                        // above it.
                        if (mainCategoryFont) {
                            article_type_txt.setTextSize(21);
                        }
                    }
                    // Types 0 and 2 leave the title's visibility as inflated. Type 3 replaces the
                    // text with the bundels string, and type 4 hides the title.
                    if (viewType == 0 || viewType == 2) {

                    } else {
                        article_type_txt.setVisibility(View.VISIBLE);
                    }

                    article_type_txt.setText(categoryName);
                    if (viewType == 3) {
                        article_type_txt.setText(getResources().getString(R.string.bundels));
                    }
                    if (viewType == 4) {
                        article_type_txt.setVisibility(View.GONE);
                    }
                }
                if (viewType != 3) {
                    if (viewType == 0) {
                        // For example, seven type-0 articles become a new list of the first three.
                        // The caller's list is cleared first, which onFeedApiLoaded has already
                        // copied.
                        if (feedApiData.size() > 3) {
                            ArrayList<ArticleDTO> newlist = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                newlist.add(feedApiData.get(i));
                            }
                            feedApiData.clear();
                            feedApiData = newlist;
                        }
                    }
                    // The flag chooses between EditionArticleListAdapter, whose taps open
                    // EditionArticleDetailFragment, and ArticleFeedApiAdapter, whose taps are
                    // routed by media type.
                    if (CoreConstant.showArticleListView1News) {
                        Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:: " + viewType);

                        articleListAdapter = new EditionArticleListAdapter(getActivity(), feedApiData, articleViewType, fragment_layout_id, new EditionArticleListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArticleDTO articleDTO, String articleTitle, int pos) {
                                Log.d("mytag", "EditionArticleListAdapter onItemClick: " + pos);
                                openArticleDetail(articleDTO, pos);


                            }
                        });

                        Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:+++++: " + viewType);
                    } else {
                        Log.d("mytag", "ArticleFeedApiAdapter viewTypeChecking11: viewType:: " + viewType);
                        Log.d("mytag", "ArticleFeedApiAdapter viewTypeChecking11: feedApiData:: " + feedApiData.size());

                        // count - 1 is this section's position among the sections counted since
                        // the last reset, for example 0 for the first.
                        adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDark, FeedType, recyclerView, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArticleDTO articleObj, String title, String categoryName) {
                                Log.e("title", "else title== " + title);
                                try {
                                    String videoUrl = checkIfVideo(articleObj);
                                    String podcastUrl = checkIfPodcast(articleObj);
                                    Log.d("mytag", "onItemClick: videoUrl::::" + videoUrl);
                                    Log.d("mytag", "onItemClick: podcastUrl::::" + podcastUrl);

                                    // Routing order: a podcast entry wins over a video entry,
                                    // which wins over the text detail. An article with both media
                                    // entries therefore opens the podcast player.
                                    if (!podcastUrl.isEmpty()) {
                                        startPodcastPlayer(podcastUrl, articleObj);
                                    } else {
                                        if (!videoUrl.isEmpty()) {
                                            startVideoPreview(videoUrl);
                                        } else {
                                            start_articleFeedDetailScreen(articleObj, title, categoryName, false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("mytag", "onItemClick: Ex: " + e);
                                }

                            }
                        });
                    }

                } else {
                    // Bundle sections pass the loaded bundles. A tap opens a container detail
                    // titled by the tapped item, added to CoreConstant.containerId with a
                    // back-stack entry.
                    adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDark, recyclerView, count - 1, bundles, new ArticleFeedApiAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ArticleDTO articleObj, String title, String categoryName) {
                            Log.e("title", "title== " + title);
                            try {
                                ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(title, true, "");
                                articleContainerDetailFragment.isKiwi = true;
                                // Casts the context, so the fragment must still be attached to a
                                // FragmentActivity when the tap happens.
                                FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(CoreConstant.containerId, articleContainerDetailFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                if (!CoreConstant.showArticleListView1News) {
                    // Must come after the adapter is assigned above, because updateDuration
                    // captures the adapter field at the moment it is called.
                    updateDuration(feedApiData, viewType);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setAdapter(articleListAdapter);
                    articleListAdapter.notifyDataSetChanged();
                }
                // With nested scrolling off, this list does not take part in nested scrolling with
                // its parents.
                recyclerView.setNestedScrollingEnabled(false);
                // Exactly three type-0 articles get special handling. Tablets get an extra
                // view_type_zero block with one large and two small tiles, added before the
                // section view. Phones use a two-column grid instead.
                if (viewType == 0 && feedApiData.size() == 3) {
                    if (CommonUtility.isTablet(getActivity())) {
                        final View view0 = layoutInflater.inflate(R.layout.view_type_zero, null);
                        RelativeLayout articleImageLeft = view0.findViewById(R.id.left_rl);
                        RelativeLayout articleImageRight1 = view0.findViewById(R.id.right_top_rl);
                        RelativeLayout articleImageRight2 = view0.findViewById(R.id.right_bottom_rl);
                        ImageView article_image_left = view0.findViewById(R.id.article_image_left);

                        ImageView article_image_right_top = view0.findViewById(R.id.article_image_right_top);
                        ImageView article_image_right_bottom = view0.findViewById(R.id.article_image_right_bottom);

                        ImageView premium_left = view0.findViewById(R.id.premium_left);
                        ImageView premium_right_top = view0.findViewById(R.id.premium_right_top);
                        ImageView premium_right_bottom = view0.findViewById(R.id.premium_right_bottom);

                        CustomFontTextView tv_article_premiuml0 = view0.findViewById(R.id.tv_article_premiuml0);
                        CustomFontTextView tv_article_premiumr0 = view0.findViewById(R.id.tv_article_premiumr0);
                        CustomFontTextView tv_article_premiumr1 = view0.findViewById(R.id.tv_article_premiumr1);

                        CustomFontTextView tv_article_extra_category_labell0 = view0.findViewById(R.id.tv_article_extra_category_labell0);
                        CustomFontTextView tv_article_extra_category_labelr0 = view0.findViewById(R.id.tv_article_extra_category_labelr0);
                        CustomFontTextView tv_article_extra_category_labelr1 = view0.findViewById(R.id.tv_article_extra_category_labelr1);

                        CustomFontTextView article_header_text = view0.findViewById(R.id.article_title_left);
                        CustomFontTextView article_header_text2 = view0.findViewById(R.id.article_title_right_top);
                        CustomFontTextView article_header_text3 = view0.findViewById(R.id.article_title_right_bottom);
                        LinearLayout main_ll = view0.findViewById(R.id.main_ll);
                        if (fontChangeCore) {
                            if (fontsListCore.length > 0) {
                                textBold(article_header_text);
                                textBold(article_header_text2);
                                textBold(article_header_text3);
                            }
                        }
                        // Indexes 0, 1 and 2 fill the left tile and the two right tiles. set_data
                        // returns early for any index the list does not reach.
                        set_data(feedApiData, 0, articleImageLeft, article_image_left, premium_left, tv_article_premiuml0, tv_article_extra_category_labell0, article_header_text, main_ll);
                        set_data(feedApiData, 1, articleImageRight1, article_image_right_top, premium_right_top, tv_article_premiumr0, tv_article_extra_category_labelr0, article_header_text2, main_ll);
                        set_data(feedApiData, 2, articleImageRight2, article_image_right_bottom, premium_right_bottom, tv_article_premiumr1, tv_article_extra_category_labelr1, article_header_text3, main_ll);
                        // 800 px is only an initial height. The pre-draw listener in set_data
                        // resizes main_ll from the first image's measured size.
                        main_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                        feedApiLinearLayout.addView(view0);
                    } else {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // With three items, item 0 fills the first row and items 1 and 2
                                // share the second.
                                if (position == 0) {
                                    return 2;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                } else if (viewType == 1) {
                    // The divider shows only in light sections, and not when
                    // hideDividerInArticleFragment is set.
                    if (!showDark) {
                        hori_line.setVisibility(View.VISIBLE);
                        if (CoreConstant.hideDividerInArticleFragment) {
                            hori_line.setVisibility(View.GONE);
                        }
                    }

                    // An early hide here is undone by the visibility checks further down, which
                    // set the final state.
                    if (CoreConstant.KIWICategoryArticleMoreHide)
                        feedmore_txt.setVisibility(View.GONE);
                    else
                        feedmore_txt.setText(getResources().getString(R.string.meer_over).concat(categoryName).concat(" >"));

                    // c is the position of categoryName in CoreConstant.categories, or 0 when the
                    // name is absent. For example, a match on the third entry gives 2. It is
                    // stored as the view's tag.
                    int c = 0;
                    for (int i = 0; i < CoreConstant.categories.length; i++) {
                        if (CoreConstant.categories[i].equals(categoryName)) {
                            c = i;
                            break;
                        }
                    }

                    feedmore_txt.setTag(c);
                    feedmore_txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("mytag", "ACFN::Feedmore:Clicked:  viewType == 1:contenttag" + view.getTag().toString());
                            // Kiwi storyboards add the detail into fragment_layout_id without a
                            // back-stack entry, and others show it as a dialog. This handler
                            // passes categoryName rather than the tag.
                            if (setup.getStotryboardType().equals("Kiwi")) {
                                Log.e("setup", "here== ");

                                try {
                                    ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(categoryName, true, fragment_layout_id, false);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(fragment_layout_id, articleContainerDetailFragment, "article_contaner_detail");
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    new ArticleContainerDetailFragment(categoryName).show(fm.beginTransaction(), "article_contaner_detail");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // meerOverHide hides the link only in dark sections, but the feedMoreHide
                    // check that follows sets the final visibility either way.
                    if (meerOverHide) {
                        if (showDark) {
                            feedmore_txt.setVisibility(View.GONE);
                        } else {
                            feedmore_txt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        feedmore_txt.setVisibility(View.VISIBLE);
                    }
                    if (feedMoreHide) {
                        feedmore_txt.setVisibility(View.GONE);
                    } else {
                        feedmore_txt.setVisibility(View.VISIBLE);
                    }
                    // Tablets lay the section out in viewAmountTablet columns, for example 3 when
                    // no layout entry was given. Phones use a single vertical list.
                    if (CommonUtility.isTablet(getActivity())) {
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), viewAmountTablet);
                        recyclerView.setLayoutManager(gridLayoutManager);
                    } else {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                    }

                } else if (viewType == 4) {
                    try {
                        Log.e("mytag", "viewType: 4 : " + ID);
                        article_type_txt.setVisibility(View.GONE);

                        // Requests ads for this section's ID under the apppageid key. Only the
                        // first ad returned is inflated and added to ads_container.
                        AdManager.loadAdsLateExtended("apppageid", ID + "", new AdManager.OnAdLoadedListener() {
                            Gson gson = new Gson();

                            @Override
                            public void onAdLoaded(List<AdDTO> ads) {
                                if (ads != null && ads.size() >= 1) {
                                    try {
                                        // The callback can arrive after the fragment has detached.
                                        // In that case the ad is dropped rather than inflated.
                                        if (getActivity() != null) {
                                            ads_container.setVisibility(View.VISIBLE);
                                            Log.d("mytag", "onAdLoaded: ads.get(0): " + gson.toJson(ads.get(0)));
                                            View newView = AdManager.createNewView(LayoutInflater.from(getActivity()), ads_container, ads.get(0), getActivity(), true, false);
                                            ads_container.addView(newView);
                                            Log.e("mytag", "ads_container.addView1:InsideACFN:withInternet ");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onAdLoaded: Exc: " + e);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "setData:AD EXC " + e);
                    }
                } else {
                    // Types other than 0, 1, 3 and 4 get a plain vertical list. A more link is
                    // configured for them but hidden in the end.
                    if (viewType != 3) {
                        feedmore_txt.setText(getResources().getString(R.string.meer_over).concat(categoryName).concat(" >"));
                        feedmore_txt.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                        int c = 0;
                        for (int i = 0; i < CoreConstant.categories.length; i++) {
                            if (CoreConstant.categories[i].equals(categoryName)) {
                                c = i;
                                break;
                            }
                        }

                        feedmore_txt.setTag(c);
                        feedmore_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("mytag", "ACFN::Feedmore:Clicked:  viewType == 3");
                                // Records the tap in shared preferences before opening the detail.
                                SharedPreferenceManager.setFeedmore(getContext(), true);
                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    try {
                                        Log.e("setup", "here== ");
                                        // This handler passes the tag index as a string instead of
                                        // the name, with the last flag set to true.
                                        ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(view.getTag().toString(), true, fragment_layout_id, true);
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.add(fragment_layout_id, articleContainerDetailFragment, "article_contaner_detail");
                                        fragmentTransaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        new ArticleContainerDetailFragment(view.getTag().toString()).show(fm.beginTransaction(), "article_contaner_detail");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        if (meerOverHide) {
                            feedmore_txt.setVisibility(View.GONE);
                        } else {
                            feedmore_txt.setVisibility(View.VISIBLE);
                        }
                        if (feedMoreHide) {
                            feedmore_txt.setVisibility(View.GONE);
                        } else {
                            feedmore_txt.setVisibility(View.VISIBLE);
                        }
                        // Final state: the more link is hidden whatever the flags above chose.
                        feedmore_txt.setVisibility(View.GONE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                    } else {
                        // Bundle sections show both dividers and use a vertical list.
                        hori_line.setVisibility(View.VISIBLE);
                        hori_line2.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                    }
                }
                // Appended after any view_type_zero block, so sections appear in the order in
                // which the onFeedApiLoaded calls arrive.
                feedApiLinearLayout.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "viewTypeChecking: ");
            }
        } else {
            // Offline branch. It builds the same layout but neither writes the list to the cache
            // nor advances k, so the keys stay as the online run left them.
            if (feedApiData != null) {
                try {
                    this.articleViewType = viewType;
                    final View view = layoutInflater.inflate(R.layout.feed_api_data_item, null);
                    CustomFontTextView article_type_txt = view.findViewById(R.id.feed_main_title);
                    CustomFontTextView feedmore_txt = view.findViewById(R.id.feed_more);
                    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                    if (fontChangeCore) {
                        if (fontsListCore.length > 0) {
                            if (fontsListCore.length == 1) {
                                textRegular(article_type_txt);
                                textRegular(feedmore_txt);
                            } else {
                                textBold(article_type_txt);
                                textRegular(feedmore_txt);
                            }
                        }
                    }
                    LinearLayout ads_container = view.findViewById(R.id.ads_container);
                    View hori_line = view.findViewById(R.id.divider_highlight);
                    View hori_line2 = view.findViewById(R.id.divider_highlight2);

                    // Title styling follows the same rules as online: a non-empty name with
                    // ShowTitle on, dark or light colours, and the sp size override.
                    if (!categoryName.equals("") && CoreConstant.ShowTitle) {
                        article_type_txt.setTypeface(article_type_txt.getTypeface(), Typeface.BOLD);
                        if (showDark) {
                            article_type_txt.setBackgroundColor(getResources().getColor(R.color.article_dark_mode_color));
                            article_type_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                            article_type_txt.setTextColor(getResources().getColor(R.color.article_header_text_new_darkmode));
                            if (mensenBackgroundColorChange) {
                                article_type_txt.setBackgroundColor(Color.parseColor("#191919"));
                                article_type_txt.setTextColor(Color.parseColor("#AFAFAF"));
                            }
                        } else {
                            article_type_txt.setBackgroundColor(Color.WHITE);
                            article_type_txt.setTextColor(getResources().getColor(R.color.feed_title_color));
                            article_type_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_detail_normal_text_feedapi));
                            article_type_txt.setTextColor(getResources().getColor(R.color.article_header_text_new_more));
                            if (mainCategoryFont) {
                                article_type_txt.setTextSize(21);
                            }
                        }
                        if (viewType == 0 || viewType == 2) {

                        } else {
                            article_type_txt.setVisibility(View.VISIBLE);
                        }

                        article_type_txt.setText(categoryName);
                        if (viewType == 3) {
                            article_type_txt.setText(getResources().getString(R.string.bundels));
                        }
                        if (viewType == 4) {
                            article_type_txt.setVisibility(View.GONE);
                        }
                    }
                    if (viewType != 3) {
                        if (viewType == 0) {
                            // Applies the same cut to three articles for type 0, again clearing
                            // the caller's list first.
                            if (feedApiData.size() > 3) {
                                ArrayList<ArticleDTO> newlist = new ArrayList<>();
                                for (int i = 0; i < 3; i++) {
                                    newlist.add(feedApiData.get(i));
                                }
                                feedApiData.clear();
                                feedApiData = newlist;
                            }
                        }
                        if (CoreConstant.showArticleListView1News) {
                            Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:: " + viewType);

                            articleListAdapter = new EditionArticleListAdapter(getActivity(), feedApiData, articleViewType, fragment_layout_id, new EditionArticleListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArticleDTO articleDTO, String articleTitle, int pos) {
                                    Log.d("mytag", "EditionArticleListAdapter onItemClick: " + pos);
                                    openArticleDetail(articleDTO, pos);


                                }
                            });

                            Log.d("mytag", "EditionArticleListAdapter viewTypeChecking: viewType:+++++: " + viewType);
                        } else {
                            Log.d("mytag", "ArticleFeedApiAdapter viewTypeChecking22: viewType:: " + viewType);

                            // Taps are routed to podcast, video or text detail in the same order
                            // as in the online branch.
                            adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDark, FeedType, recyclerView, count - 1, new ArticleFeedApiAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ArticleDTO articleObj, String title, String categoryName) {
                                    Log.e("title", "else title== " + title);
                                    try {
                                        String videoUrl = checkIfVideo(articleObj);
                                        String podcastUrl = checkIfPodcast(articleObj);
                                        Log.d("mytag", "onItemClick: videoUrl::::" + videoUrl);
                                        Log.d("mytag", "onItemClick: podcastUrl::::" + podcastUrl);

                                        if (!podcastUrl.isEmpty()) {
                                            startPodcastPlayer(podcastUrl, articleObj);
                                        } else {
                                            if (!videoUrl.isEmpty()) {
                                                startVideoPreview(videoUrl);
                                            } else {
                                                start_articleFeedDetailScreen(articleObj, title, categoryName, false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("mytag", "onItemClick: Ex: " + e);
                                    }

                                }
                            });
                        }

                    } else {
                        // Bundle taps open the same container detail as online, with a back-stack
                        // entry.
                        adapter = new ArticleFeedApiAdapter(getActivity(), feedApiData, viewType, categoryName, showDark, recyclerView, count - 1, bundles, new ArticleFeedApiAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArticleDTO articleObj, String title, String categoryName) {
                                Log.e("title", "title== " + title);
                                try {
                                    ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(title, true, "");
                                    articleContainerDetailFragment.isKiwi = true;
                                    FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(CoreConstant.containerId, articleContainerDetailFragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    if (!CoreConstant.showArticleListView1News) {
                        // The duration lookup also runs here. getAudioDuration returns an empty
                        // string for any URL it cannot read.
                        updateDuration(feedApiData, viewType);
                        recyclerView.setAdapter(adapter);
                    } else {
                        recyclerView.setAdapter(articleListAdapter);
                        articleListAdapter.notifyDataSetChanged();
                    }
                    recyclerView.setNestedScrollingEnabled(false);
                    // Same tile block on tablets and spanning grid on phones, for exactly three
                    // type-0 articles.
                    if (viewType == 0 && feedApiData.size() == 3) {
                        if (CommonUtility.isTablet(getActivity())) {
                            final View view0 = layoutInflater.inflate(R.layout.view_type_zero, null);
                            RelativeLayout articleImageLeft = view0.findViewById(R.id.left_rl);
                            RelativeLayout articleImageRight1 = view0.findViewById(R.id.right_top_rl);
                            RelativeLayout articleImageRight2 = view0.findViewById(R.id.right_bottom_rl);
                            ImageView article_image_left = view0.findViewById(R.id.article_image_left);

                            ImageView article_image_right_top = view0.findViewById(R.id.article_image_right_top);
                            ImageView article_image_right_bottom = view0.findViewById(R.id.article_image_right_bottom);

                            ImageView premium_left = view0.findViewById(R.id.premium_left);
                            ImageView premium_right_top = view0.findViewById(R.id.premium_right_top);
                            ImageView premium_right_bottom = view0.findViewById(R.id.premium_right_bottom);

                            CustomFontTextView tv_article_premiuml0 = view0.findViewById(R.id.tv_article_premiuml0);
                            CustomFontTextView tv_article_premiumr0 = view0.findViewById(R.id.tv_article_premiumr0);
                            CustomFontTextView tv_article_premiumr1 = view0.findViewById(R.id.tv_article_premiumr1);

                            CustomFontTextView tv_article_extra_category_labell0 = view0.findViewById(R.id.tv_article_extra_category_labell0);
                            CustomFontTextView tv_article_extra_category_labelr0 = view0.findViewById(R.id.tv_article_extra_category_labelr0);
                            CustomFontTextView tv_article_extra_category_labelr1 = view0.findViewById(R.id.tv_article_extra_category_labelr1);

                            CustomFontTextView article_header_text = view0.findViewById(R.id.article_title_left);
                            CustomFontTextView article_header_text2 = view0.findViewById(R.id.article_title_right_top);
                            CustomFontTextView article_header_text3 = view0.findViewById(R.id.article_title_right_bottom);
                            LinearLayout main_ll = view0.findViewById(R.id.main_ll);
                            if (fontChangeCore) {
                                if (fontsListCore.length > 0) {
                                    textBold(article_header_text);
                                    textBold(article_header_text2);
                                    textBold(article_header_text3);
                                }
                            }
                            set_data(feedApiData, 0, articleImageLeft, article_image_left, premium_left, tv_article_premiuml0, tv_article_extra_category_labell0, article_header_text, main_ll);
                            set_data(feedApiData, 1, articleImageRight1, article_image_right_top, premium_right_top, tv_article_premiumr0, tv_article_extra_category_labelr0, article_header_text2, main_ll);
                            set_data(feedApiData, 2, articleImageRight2, article_image_right_bottom, premium_right_bottom, tv_article_premiumr1, tv_article_extra_category_labelr1, article_header_text3, main_ll);
                            // Same initial 800 px height, later replaced by set_data's pre-draw
                            // listener.
                            main_ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
                            feedApiLinearLayout.addView(view0);
                        } else {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (position == 0) {
                                        return 2;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                        }
                    } else if (viewType == 1) {
                        if (!showDark) {
                            hori_line.setVisibility(View.VISIBLE);
                            if (CoreConstant.hideDividerInArticleFragment) {
                                hori_line.setVisibility(View.GONE);
                            }
                        }

                        // Same early hide, again overridden by the final visibility checks below.
                        if (CoreConstant.KIWICategoryArticleMoreHide)
                            feedmore_txt.setVisibility(View.GONE);
                        else
                            feedmore_txt.setText(getResources().getString(R.string.meer_over).concat(categoryName).concat(" >"));

                        int c = 0;
                        for (int i = 0; i < CoreConstant.categories.length; i++) {
                            if (CoreConstant.categories[i].equals(categoryName)) {
                                c = i;
                                break;
                            }
                        }

                        feedmore_txt.setTag(c);
                        feedmore_txt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Unlike the online type-1 handler, this one records the tap in
                                // shared preferences and passes the tag index instead of the name.
                                SharedPreferenceManager.setFeedmore(getContext(), true);
                                if (setup.getStotryboardType().equals("Kiwi")) {
                                    Log.e("setup", "here== ");
                                    try {
                                        ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(view.getTag().toString(), true, fragment_layout_id, false);
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.add(fragment_layout_id, articleContainerDetailFragment, "article_contaner_detail");
                                        fragmentTransaction.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        new ArticleContainerDetailFragment(view.getTag().toString()).show(fm.beginTransaction(), "article_contaner_detail");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // The feedMoreHide check below decides the link's final visibility.
                        if (meerOverHide) {
                            if (showDark) {
                                feedmore_txt.setVisibility(View.GONE);
                            } else {
                                feedmore_txt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            feedmore_txt.setVisibility(View.VISIBLE);
                        }
                        if (feedMoreHide) {
                            feedmore_txt.setVisibility(View.GONE);
                        } else {
                            feedmore_txt.setVisibility(View.VISIBLE);
                        }
                        // Column count comes from viewAmountTablet on tablets. Phones get a
                        // vertical list.
                        if (CommonUtility.isTablet(getActivity())) {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), viewAmountTablet);
                            recyclerView.setLayoutManager(gridLayoutManager);
                        } else {
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(linearLayoutManager);
                        }


                    } else if (viewType == 4) {
                        try {
                            Log.e("ACFN", "viewType: 4 : " + ID);
                            article_type_txt.setVisibility(View.GONE);

                            // Ads are still requested without a connection, and anything that
                            // arrives is added as it is online.
                            AdManager.loadAdsLateExtended("apppageid", ID + "", new AdManager.OnAdLoadedListener() {

                                @Override
                                public void onAdLoaded(List<AdDTO> ads) {
                                    if (ads != null && ads.size() >= 1) {
                                        try {
                                            if (getActivity() != null) {
                                                ads_container.setVisibility(View.VISIBLE);
                                                View newView = AdManager.createNewView(LayoutInflater.from(getActivity()), ads_container, ads.get(0), getActivity(), true, false);
                                                ads_container.addView(newView);
                                                Log.e("mytag", "ads_container.addView1:InsideACFN:No Internet ");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d("mytag", "onAdLoaded: Exc: " + e);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "setData:AD EXC " + e);
                        }
                    } else {
                        if (viewType != 3) {
                            feedmore_txt.setText(getResources().getString(R.string.meer_over).concat(categoryName).concat(" >"));
                            feedmore_txt.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                            int c = 0;
                            for (int i = 0; i < CoreConstant.categories.length; i++) {
                                if (CoreConstant.categories[i].equals(categoryName)) {
                                    c = i;
                                    break;
                                }
                            }

                            feedmore_txt.setTag(c);
                            // Unlike the online counterpart, this handler does not record the tap
                            // in shared preferences.
                            feedmore_txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (setup.getStotryboardType().equals("Kiwi")) {
                                        try {
                                            Log.e("setup", "here== ");
                                            ArticleContainerDetailFragment articleContainerDetailFragment = new ArticleContainerDetailFragment(view.getTag().toString(), true, fragment_layout_id, true);
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            fragmentTransaction.add(fragment_layout_id, articleContainerDetailFragment, "article_contaner_detail");
                                            fragmentTransaction.commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            FragmentManager fm = getActivity().getSupportFragmentManager();
                                            new ArticleContainerDetailFragment(view.getTag().toString()).show(fm.beginTransaction(), "article_contaner_detail");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            if (meerOverHide) {
                                feedmore_txt.setVisibility(View.GONE);
                            } else {
                                feedmore_txt.setVisibility(View.VISIBLE);
                            }
                            if (feedMoreHide) {
                                feedmore_txt.setVisibility(View.GONE);
                            } else {
                                feedmore_txt.setVisibility(View.VISIBLE);
                            }
                            // The link ends up hidden, as in the online branch.
                            feedmore_txt.setVisibility(View.GONE);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(linearLayoutManager);
                        } else {
                            hori_line.setVisibility(View.VISIBLE);
                            hori_line2.setVisibility(View.VISIBLE);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(linearLayoutManager);
                        }
                    }
                    // Appended in the same order rule as online.
                    feedApiLinearLayout.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "viewTypeChecking: ");
                }
            }
        }
    }

    /**
     * Reads podcast durations off the main thread and hands them to the section's adapter. Only
     * view type 2 produces entries. Each content entry with isType 54 adds one string, so an
     * article without such an entry adds nothing, and list positions follow entries, not articles.
     */
    private void updateDuration(final List<ArticleDTO> feedApiData, final int viewType) {
        try {
            final ArticleFeedApiAdapter sectionAdapter = adapter;

            updateDurationTask = new AsyncTask<Void, Void, List<String>>() {

                List<String> durationList = new ArrayList<>();

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected List<String> doInBackground(Void... voids) {
                    Log.d("mytag", "doInBackground: isCancelled:: " + isCancelled());
                    // Checked at the start and again before each read. A cancelled AsyncTask skips
                    // onPostExecute, so the adapter then gets no durations.
                    if (!isCancelled()) {
                        String duration = "";
                        try {
                            for (int mainPos = 0; mainPos < feedApiData.size(); mainPos++) {
                                List<ArticleContentDTO> contentList = feedApiData.get(mainPos).contentList;
                                for (int pos = 0; pos < contentList.size(); pos++) {
                                    int type = contentList.get(pos).isType;
                                    if (viewType == 2 && type == 54) {
                                        String url = contentList.get(pos).content;
                                        Log.d("mytag", "doInBackground: isCancelled:: " + isCancelled());
                                        if (isCancelled()) {
                                            // break leaves only the inner loop. Each later
                                            // matching entry breaks again before any read, so no
                                            // further URLs are opened.
                                            break;
                                        }
                                        // Each call opens the remote file through
                                        // MediaMetadataRetriever, so the time taken grows with the
                                        // number of episodes.
                                        duration = getAudioDuration(url);
                                        durationList.add(duration);
                                        Log.d("mytag", "doInBackground: Podcast Duration:: " + duration);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "doInBackground: Exc:::" + e);
                        }
                    }
                    return durationList;
                }

                @Override
                protected void onPostExecute(List<String> result) {
                    Log.d("mytag", "onPostExecute: durationList:" + result);
                    // Uses the adapter of the section this task was started for.
                    sectionAdapter.setDurationList(result);
                    sectionAdapter.notifyDataSetChanged();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "calculateDurationAndUpdateUI: Exc: " + e);
        }
    }


    /**
     * Formats a media file's duration as mm:ss, or as hh:mm:ss when it reaches an hour. For
     * example, 125,000 ms gives 2 min and 125 - 120 = 5 s, so "02:05". 3,725,000 ms gives 1 h, 62
     * min reduced to 2, and 5 s, so "01:02:05".
     */
    private String getAudioDuration(String url) {
        try {

            Uri uri = Uri.parse(url);

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // From API 29 the overload with a header map is called with an empty map. Older
            // versions take the plain string.
            if (Build.VERSION.SDK_INT >= 29) {
                mmr.setDataSource(String.valueOf(uri), new HashMap<String, String>());
            } else {
                mmr.setDataSource(String.valueOf(uri));
            }
            // get mp3/mp4 duration
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseInt throw, and the catch below then returns an empty
            // string.
            int millSecond = Integer.parseInt(durationStr);
            int mins = (int) (TimeUnit.MILLISECONDS.toMinutes(millSecond));
            int hrs = (int) (TimeUnit.MILLISECONDS.toHours(millSecond));
            // Reduces total minutes to the minutes within the hour, for example 62 to 2.
            if (mins >= 60) {
                mins = mins % 60;
            }
            String hms = "";
            if (hrs > 0) {
                // Seconds are total seconds minus the whole minutes in seconds, so they always
                // fall within 0 to 59.
                hms = String.format("%02d:%02d:%02d", hrs, mins,
                        TimeUnit.MILLISECONDS.toSeconds(millSecond) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
            } else {
                hms = String.format("%02d:%02d", mins,
                        TimeUnit.MILLISECONDS.toSeconds(millSecond) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
            }
            Log.d("mytag", "getAudioDuration Adapter: Duration::" + hms);
            return hms;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAudioDuration: Exc::" + e);
            return "";
        }
    }

    /**
     * Streams podcastUrl and builds two views of the playback: a compact bar handed to the app's
     * UpdatePodcastUI listener, and a full-height bottom sheet opened by tapping the track name.
     * Both share mp and keep their play and pause icons in step.
     */
    private void startPodcastPlayer(String podcastUrl, ArticleDTO articleDTO) {

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        // Inflated against ll_article_podcast_player for its layout parameters but not attached.
        // The listener places it at the end of the method.
        View customPodcastView = layoutInflater.inflate(R.layout.podcast_player_bottom, ll_article_podcast_player, false);

        ImageView iv_play_pause = customPodcastView.findViewById(R.id.iv_play_pause);
        TextView tv_track_name = customPodcastView.findViewById(R.id.tv_track_name);
        ImageView iv_close_track = customPodcastView.findViewById(R.id.iv_close_track);

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
        // Back presses and outside touches do not close the sheet. Only ib_back_podcast dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ib_back_podcast = dialog.findViewById(R.id.ib_back_podcast);
        ImageView iv_track_image = dialog.findViewById(R.id.iv_track_imagep);
        ImageView iv_rewind = dialog.findViewById(R.id.iv_rewind);
        ImageView iv_track_forward = dialog.findViewById(R.id.iv_track_forward);
        LinearLayout ll_top_podcast_player_dialog = dialog.findViewById(R.id.ll_top_podcast_player);
        LinearLayout ll_forward_rewind = dialog.findViewById(R.id.ll_forward_rewind);

        ImageView iv_play_pause_dialog = dialog.findViewById(R.id.iv_play_pause_dialog);
        TextView tv_track_name_dialog = dialog.findViewById(R.id.tv_track_namep);
        TextView tv_podcast_category_dialog = dialog.findViewById(R.id.tv_edition_subtypep);
        PlayerView player_view = dialog.findViewById(R.id.exoPlayerp);

        CustomFontTextView tv_track_name_bottom = dialog.findViewById(R.id.tv_track_name_bottom);
        LinearLayout ll_play_time = dialog.findViewById(R.id.ll_play_time);
        SeekBar sb_track = dialog.findViewById(R.id.sb_track);
        tv_play_time = dialog.findViewById(R.id.tv_play_time);
        tv_total_time = dialog.findViewById(R.id.tv_total_time1);

        tv_track_name_bottom.setVisibility(View.VISIBLE);
        ll_forward_rewind.setVisibility(View.VISIBLE);
        // The listener is called in the click handlers and at the end, so CoreSetup must have one
        // set.
        final UpdatePodcastUI podcastUiListener = Core.getInstance().getCoreSetup().getUpdatePodcastUIListener();

        ll_top_podcast_player_dialog.setBackgroundColor(Color.WHITE);
        tv_track_name_dialog.setTextColor(Color.BLACK);
        ib_back_podcast.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        // Any earlier player, playing or paused, is stopped if needed and released here.
        if (mp != null) {
            if (mp.isPlaying()) {
                Log.d("mytag", "startPodcastPlayer: Already Playing ");
                mp.stop();
            }
            mp.release();
            mp = null;
            isPlaying = false;
        }

        List<ArticleContentDTO> articleContentDTOS = articleDTO.contentList;
        String imageUrl = "";
        // A later isType 1 entry overwrites the track name in all three labels, and a later isType
        // 3 entry replaces the image URL, so the last of each wins.
        for (int index = 0; index < articleContentDTOS.size(); index++) {
            int fieldType = articleContentDTOS.get(index).isType;
            if (fieldType == 1) {
                String content = articleContentDTOS.get(index).content;
                Log.d("mytag", "startPodcastPlayer: " + content);
                tv_track_name.setText(content);
                tv_track_name_dialog.setText(content);
                tv_track_name_bottom.setText(content);
            }
            if (fieldType == 3) {
                imageUrl = articleContentDTOS.get(index).content;
            }
        }
        if (!imageUrl.isEmpty()) {
            // Without an image entry, the track image keeps its inflated drawable.
            Picasso.with(getActivity()).load(imageUrl).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_track_image);
        }
        tv_podcast_category_dialog.setText(getResources().getString(R.string.podcast_category));
        tv_podcast_category_dialog.setBackgroundColor(getResources().getColor(R.color.podcast_category_bg_bottom_dialog));

        // Any older player is released above, so mp is null here and the else branch starts the
        // new one.
        if (isPlaying && mp != null) {
            isPlaying = false;
            iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
            stopPlaying();
        } else {
            isPlaying = true;
            mp = new MediaPlayer();
            try {
                mp.setDataSource(podcastUrl);
                // prepareAsync() loads the remote stream off the calling thread; playback starts
                // once the player reports it is prepared.
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        // The seek bar's maximum is set here, once the duration is known, because
                        // seekbarchange can set it only for a player that is already playing.
                        sb_track.setMax(player.getDuration());
                    }
                });
                mp.prepareAsync();
                Log.d("mytag", "startPodcastPlayer: Mp start..");
                // Pause icons appear at once, before playback has actually begun.
                iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
            } catch (Exception e) {
                Log.e("mytag", "prepare() failed" + e);
            }
        }
        // Restarts the progress loop and rebinds the seek bar and the skip buttons of this sheet.
        seekbarchange(sb_track, iv_track_forward, iv_rewind);

        ib_back_podcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the listener to show the player again, then closes the sheet.
                podcastUiListener.showPodcastPlayer();
                dialog.dismiss();
            }
        });

        iv_close_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing removes the bar and ends playback. The progress loop keeps posting but
                // skips its work while mp is null.
                podcastUiListener.removeAllPodcastViews();
                podcastUiListener.closePodcast();
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }
        });

        // Toggles the shared player and updates both icons, so the bar and the sheet stay
        // consistent.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        iv_play_pause_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        mp.start();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                        iv_play_pause_dialog.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                } else {
                    Log.d("mytag", "iv_play_pause: Mp Null..");
                }
            }
        });
        // Opening the full sheet closes the compact bar through the listener, hides the video view
        // and shows the seek bar and the time row.
        tv_track_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                sb_track.setVisibility(View.VISIBLE);
                player_view.setVisibility(View.GONE);

                // Runs on every opening, after show(), to stretch the sheet to the window height
                // and expand it.
                setupFullHeight(dialog);

                podcastUiListener.closePodcast();
                ll_play_time.setVisibility(View.VISIBLE);
            }
        });
        // Any bar already shown is removed before the new one is handed over.
        podcastUiListener.removeAllPodcastViews();
        podcastUiListener.showPodcastPlayer(customPodcastView);
    }

    /**
     * design_bottom_sheet is the Material bottom sheet container. Its height is set to the full
     * window height and its behaviour to expanded, so the sheet opens at full size instead of
     * peeking.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Releases the player without stop() and clears the field. mp must be non-null when this is
     * called.
     */
    private void stopPlaying() {

        mp.release();
        mp = null;
    }

    /**
     * Opens PreviewActivity with a one-item URL list under video_url_list. The extra is left out
     * for an empty URL.
     */
    private void startVideoPreview(String videoUrl) {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        ArrayList<String> videoURLs = new ArrayList<>();
        videoURLs.add(videoUrl);
        if (!videoUrl.isEmpty()) {
            intent.putStringArrayListExtra("video_url_list", videoURLs);
        }
        startActivity(intent);
    }

    /**
     * Returns the content of the first entry with isType 29, or "" when there is none. Callers use
     * a non-empty result as the video URL.
     */
    private String checkIfVideo(ArticleDTO articleDTO) {
        List<ArticleContentDTO> articleContentDTOS = articleDTO.contentList;
        for (int index = 0; index < articleContentDTOS.size(); index++) {
            int fieldType = articleContentDTOS.get(index).isType;
            if (fieldType == 29) {
                return articleContentDTOS.get(index).content;
            }
        }
        return "";
    }

    /**
     * Same search for isType 54. A non-empty result takes precedence over video in the tap
     * handlers.
     */
    private String checkIfPodcast(ArticleDTO articleDTO) {
        List<ArticleContentDTO> articleContentDTOS = articleDTO.contentList;
        for (int index = 0; index < articleContentDTOS.size(); index++) {
            int fieldType = articleContentDTOS.get(index).isType;
            if (fieldType == 54) {
                return articleContentDTOS.get(index).content;
            }
        }
        return "";
    }

    /**
     * Any failure, such as a missing asset or a fonts list shorter than two, is swallowed, and the
     * typeface stays unchanged.
     */
    private void textBold(TextView tv) {
        try {
            tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
        } catch (Exception ex) {
        }
    }

    /**
     * Applies the first configured font. Errors are ignored as in textBold.
     */
    private void textRegular(TextView tv) {
        try {
            tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
        } catch (Exception ex) {
        }
    }

    /**
     * Opens one article's detail. categoryID is the index of title in CoreConstant.categories, 0
     * when absent, passed on as a string. Kiwi mode adds a fragment into fragment_layout_id with a
     * back-stack entry, paging or single depending on isPagingFeedDeailPage. Otherwise the detail
     * is shown as a dialog.
     */
    private void start_articleFeedDetailScreen(ArticleDTO articleObj, String title, String categoryName, boolean isFromNotification) {
        Log.d("mytag", "start_articleFeedDetailScreen: " + isKiwi);
        int categoryID = 0;

        for (int iPos = 0; iPos < CoreConstant.categories.length; iPos++) {
            if (CoreConstant.categories[iPos].equals(title)) {
                categoryID = iPos;
                break;
            }
        }

        if (isKiwi) {
            if (isFromNotification) {
                try {
                    Log.d("mytag", "start_articleFeedDetailScreen: isKiwi isFromNotification");
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment existingFragment = fm.findFragmentById(fragment_layout_id);
                    Log.d("mytag", "start_articleFeedDetailScreen: " + existingFragment);
                    // Openings from a notification always use the single-article fragment, without
                    // a FeedType argument.
                    ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleObj, false, categoryName, String.valueOf(categoryID), true);
                    if (articleFeedDetailFragment.getDialog() == null || !articleFeedDetailFragment.getDialog().isShowing()) {
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.add(fragment_layout_id, articleFeedDetailFragment, "article_feed_detail");
                        fragmentTransaction.addToBackStack("article_feed_detail");
                        fragmentTransaction.commit();
                    } else {
                        Log.d("mytag", "start_articleFeedDetailScreen: Already available ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "start_articleFeedDetailScreen: EXC:" + e);
                }
            } else {
                if (CoreConstant.isPagingFeedDeailPage) {
                    try {
                        Log.e("title", "load title== " + title);
                        // The pager receives feedApiData, which holds every article from all
                        // sections of this load, so paging runs across section boundaries.
                        ArticleFeedDetailFragmentOnlyViewPager articleContainerDetailFragment = new ArticleFeedDetailFragmentOnlyViewPager(articleObj, feedApiData, false, categoryName, String.valueOf(categoryID), true);
                        articleContainerDetailFragment.fragmentId = fragment_layout_id;
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.add(fragment_layout_id, articleContainerDetailFragment, "article_feed_detail");
                        fragmentTransaction.addToBackStack("article_feed_detail");
                        fragmentTransaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "start_articleFeedDetailScreen: EXCCC:" + e);
                    }
                } else {
                    try {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Log.d("mytag", "start_articleFeedDetailScreen: " + fm.findFragmentById(fragment_layout_id));
                        ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleObj, false, categoryName, String.valueOf(categoryID), true);
                        Bundle bundle = new Bundle();
                        // Only this path passes FeedType on as an argument.
                        bundle.putInt("FeedType", FeedType);
                        articleFeedDetailFragment.setArguments(bundle);
                        if (articleFeedDetailFragment.getDialog() == null || !articleFeedDetailFragment.getDialog().isShowing()) {
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.add(fragment_layout_id, articleFeedDetailFragment, "article_feed_detail");
                            fragmentTransaction.addToBackStack("article_feed_detail");
                            fragmentTransaction.commit();
                        } else {
                            Log.d("mytag", "start_articleFeedDetailScreen: Already available ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "start_articleFeedDetailScreen: EXC:" + e);
                    }
                }
            }
        } else {
            try {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Dialog mode passes fragment_layout_id to the detail instead of adding the detail
                // into that container.
                ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(articleObj, false, categoryName, String.valueOf(categoryID), fragment_layout_id);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                if (articleFeedDetailFragment.getDialog() == null || !articleFeedDetailFragment.getDialog().isShowing()) {
                    articleFeedDetailFragment.show(fragmentTransaction, "article_feed_detail");
                } else {
                    Log.d("mytag", "start_articleFeedDetailScreen: Already available1 ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "start_articleFeedDetailScreen: EXC1:" + e);
            }
        }
    }

    /**
     * Fills one tile of the three-tile tablet block from the article at pos: title, thumbnail,
     * premium marker, extra label, and a click that opens the detail. It returns at once when the
     * list has fewer than pos + 1 articles.
     */
    private void set_data(final List<ArticleDTO> feedApiData, final int pos, final RelativeLayout parent,
                          final ImageView articleImage, ImageView premium, CustomFontTextView tv_article_premium, CustomFontTextView tv_article_extra_category_label, final CustomFontTextView title, final LinearLayout main_ll) {

        if (feedApiData.size() <= pos)
            return;
        List<ArticleContentDTO> mContentList = feedApiData.get(pos).contentList;
        if (pos == 0) {
            // The first tile sets the block's height once from its measured image: three quarters
            // of the width in portrait, or of the height in landscape. For example, a 1000 px wide
            // image makes main_ll 1000 - 250 = 750 px tall.
            articleImage.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {

                            int orientation = getContext().getResources().getConfiguration().orientation;
                            // Removing the listener on its first call keeps the height from being
                            // recalculated on every redraw.
                            articleImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                int width = articleImage.getMeasuredWidth();
                                main_ll.getLayoutParams().height = width - width / 4;
                            } else {
                                int width = articleImage.getMeasuredHeight();
                                main_ll.getLayoutParams().height = width - width / 4;
                            }
                            return true;
                        }
                    });

            // Sizes are in pixels: 38 for the large left tile and 27 for the two small ones.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }

        title.setText(feedApiData.get(pos).articleTitle);
        Log.e("ArticleContainer", "articleTitle: " + feedApiData.get(pos).articleTitle);

        Log.e("ArticleContainer", "mContentList: " + mContentList.size());

        title.setTextColor(getResources().getColor(R.color.white));

        articleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String finalCategoryname = null;
        String finalDate = null;
        boolean isPremium = false;
        boolean isImagePresent = true;

        for (int i_str = 0; i_str < mContentList.size(); i_str++) {
            Log.e("ArticleContainer", "mContentList isType: " + mContentList.get(i_str).isType);
            final int field = mContentList.get(i_str).isType;
            final String articleContent = mContentList.get(i_str).content;

            // isType 33 with content exactly "1" marks the article as premium.
            if (field == 33 && articleContent.equals("1")) {
                Log.d("mytag", "set_data: field == 33 Premium............................" + articleContent);
                isPremium = true;
            }

            if (field == 3) {
                if (isImagePresent) {
                    // Only the first isType 3 entry loads, with "_thumb.jpg" appended to its
                    // content to form the thumbnail URL.
                    String url_ = mContentList.get(i_str).content + "_thumb.jpg";
                    Log.e("ArticleContainer", "SetDataImageurl:" + url_);
                    Picasso.with(getActivity()).load(url_).placeholder(R.drawable.no_image_default).into(articleImage);
                    isImagePresent = false;
                }
            }

            // isType 8 gives the category name, isType 4 a date passed through dateCalculator, and
            // isType 58 an optional label shown only when non-empty.
            if (field == 8) {
                finalCategoryname = mContentList.get(i_str).content;
            } else if (field == 4) {
                finalDate = dateCalculator(mContentList.get(i_str).content);
            } else if (field == 58) {
                Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::" + articleContent);

                if (!articleContent.isEmpty()) {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label::");
                    tv_article_extra_category_label.setVisibility(View.VISIBLE);
                    tv_article_extra_category_label.setText(articleContent);
                } else {
                    Log.d("mytag", "set_data : field == 58 tv_article_extra_category_label:: COntent Empty..");
                }
            }
        }

        Log.d("mytag", "set_data: isPremium:: " + isPremium);
        // Premium articles show either the text label or the icon, chosen by
        // showPremiumArticleTextLabel. Non-premium articles hide both.
        if (isPremium) {
            if (CoreConstant.showPremiumArticleTextLabel) {
                Log.d("mytag", "set_data: showPremiumArticleTextLabel:: ");
                tv_article_premium.setVisibility(View.VISIBLE);
            } else {
                Log.d("mytag", "set_data: showPremiumArticleTextLabel Else:: ");
                premium.setVisibility(View.VISIBLE);
            }
        } else {
            tv_article_premium.setVisibility(View.GONE);
            premium.setVisibility(View.GONE);
        }
        final String category_name = finalCategoryname;
        final String date = finalDate;
        // The tag carries pos, so the click handler finds the article again. The handler passes
        // the category name as the title and the formatted date as the category.
        articleImage.setTag(pos);
        articleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());
                Log.e("Omega pos", "== " + position);
                ArticleDTO articleObj = feedApiData.get(position);
                start_articleFeedDetailScreen(articleObj, category_name, date, false);
            }
        });
    }

    /**
     * Creates a DateCalculation for each call and returns its formatted text for the raw date.
     */
    private String dateCalculator(String date) {
        Log.e("dateCalculator", "inside ArticleContainerFragmentNew " + date);
        DateCalculation datehelper = new DateCalculation(getContext());
        return datehelper.dateCalculator(date);
    }

    /**
     * Empty, so article-update notifications from CoreSetup change nothing on this screen.
     */
    @Override
    public void onArticleUpdateListner(boolean isUpadte) {

    }

    /**
     * Caches the stores requested in onActivityCreated. Write errors are only logged.
     */
    @Override
    public void onStoreLoaded(List<StoreDto> result) {
        try {
            FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: Article Container New");
        try {
            // Resumes a paused podcast on return. An IllegalStateException from start() is caught.
            if (mp != null) {
                mp.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            Log.d("mytag", "onResume: CurrentActiveTab:: " + CoreConstant.CurrentActiveTab);
            // Outside the podcast tab, pending duration lookups are cancelled. On that tab they
            // keep running.
            if (CoreConstant.CurrentActiveTab != CoreConstant.ArticleBottomTab.PODCAST) {
                Log.d("mytag", "onResume: !PODCAST ");
                if (updateDurationTask != null) {
                    updateDurationTask.cancel(true);
                }
                isCanceled = true;
            }
            recordScreenView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a Firebase screen_view event with this class's simple name when
     * ReaderConstants.enableRecordScreens is on. Failures are only logged.
     */
    private void recordScreenView() {
        try {
            if (ReaderConstants.enableRecordScreens) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Niews Screen");
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                Log.d("mytag", "onResume: Screen Recorded Article Container New");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the context to Activity and returns the display height in pixels, which
     * setupFullHeight uses to stretch the sheet.
     */
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * Seek range is set only when already playing. The progress loop reposts itself every 50 ms
     * until the next call replaces it or onDestroy removes it, so it keeps running after the
     * dialog closes.
     */
    private void seekbarchange(final SeekBar sb_track, ImageView iv_track_forward, ImageView iv_rewind) {
        // If the player is still preparing, the maximum is set later in onPrepared.
        if (mp != null) {
            if (mp.isPlaying()) {
                sb_track.setMax(mp.getDuration());
                Log.d("mytag", "Duration " + mp.getDuration());
            }
        }
        // Removing the previous runnable first keeps a single progress loop alive per fragment.
        handler.removeCallbacks(progressRunnable);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            // The total time is recomputed on every tick while playing, so
                            // tv_total_time fills in as soon as playback starts.
                            calculateTotalTime();
                            //Display progress
                            sec = mp.getCurrentPosition();
                            Log.d("mytag", "run: fromUserSb::" + fromUserSb);
                            Log.d("mytag", "run: sec::" + sec);
                            Log.d("mytag", "run: sec Duration::" + mp.getDuration());
                            if (!fromUserSb) {
                                sb_track.setProgress((int) mp.getCurrentPosition());
                            } else {
                                sb_track.setProgress((int) mp.getCurrentPosition());
                            }
                            // For example, 30,000 ms into 120,000 ms logs 25 percent.
                            Log.d("mytag", "Run:" + sec + "::" + (((long) sec * 100) / mp.getDuration()));
                            Log.d("mytag", "run: sec Progress::" + sb_track.getProgress());

                            // For example, position 3,725,000 ms gives 3725 s: 1 hour, 125 / 60 =
                            // 2 minutes and 5 seconds, shown as "01:02:05".
                            long totalSecs = mp.getCurrentPosition() / 1000;
                            long hours = (totalSecs / 3600);
                            long minutes = (totalSecs % 3600) / 60;
                            long seconds = totalSecs % 60;

                            String totalDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                            Log.d("mytag", "run: " + totalDuration);
                            tv_play_time.setText(totalDuration);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: Exc::" + e);
                }
                // The repost sits outside the checks, so the loop keeps ticking while paused and
                // without a player.
                handler.postDelayed(this, 50);
            }
        };
        handler.postDelayed(progressRunnable, 0);
        sb_track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp != null) {
                    Log.d("mytag", "onProgressChanged: progress::" + progress);
                    if (fromUser) {
                        // Only user drags seek. The loop's own setProgress calls report fromUser
                        // as false and are ignored here.
                        mp.seekTo(progress);
                        sb_track.setProgress(progress);
                        fromUserSb = fromUser;
                        progressSb = progress;
                        Log.d("mytag", "onProgressChanged: fromUser::" + fromUser);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both skip buttons delegate to forwardPodcast and rewindPodcast. The position read here
        // is only a local value.
        iv_track_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_track_forward currentProgressSeek:: " + sb_track.getProgress());
                forwardPodcast();
            }
        });

        iv_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPosition = mp.getCurrentPosition();
                Log.d("mytag", "onClick: iv_rewind currentProgressSeek:: " + sb_track.getProgress());
                rewindPodcast();
            }
        });
    }

    /**
     * Last playback position read by the progress loop, in milliseconds. It is used only in log
     * output.
     */
    long sec;

    /**
     * Formats the duration as hh:mm:ss into tv_total_time. For example, 5,400,000 ms gives 1 hour
     * and 1800 / 60 = 30 minutes, so "01:30:00". It does nothing while paused or without a player.
     */
    private void calculateTotalTime() {
        if (mp != null) {
            if (mp.isPlaying()) {
                Log.d("mytag", "calculateTotalTime: ");
                long totalSecs = mp.getDuration() / 1000;
                long hours = (totalSecs / 3600);
                long minutes = (totalSecs % 3600) / 60;
                long seconds = totalSecs % 60;
                String totalDuration1 = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                tv_total_time.setText(totalDuration1);
                Log.d("mytag", "calculateTotalTime: Duration:" + totalDuration1);
            }
        }
    }

    /**
     * Jumps 30 s ahead, clamped to the end. At 50,000 ms of 120,000 it seeks to 80,000. At 100,000
     * it would reach 130,000, so it seeks to 120,000 instead.
     */
    public void forwardPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "forwardSong currentPosition" + mp.getCurrentPosition());
        // check if seekForward time is lesser than song duration
        Log.v("mytag", "forwardSong getDuration" + mp.getDuration());
        Log.v("mytag", "forwardSong forwaodTime::" + currentPosition + seekForwardTime);
        if (currentPosition + seekForwardTime <= mp.getDuration()) {
            // forward song
            mp.seekTo(currentPosition + seekForwardTime);
        } else {
            Log.v("mytag", "forwardSong else state");
            // forward to end position
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Moves back by seekBackwardTime. For example, 60,000 ms becomes 50,000 ms. The else branch
     * runs only when the position minus 30,000 exceeds the duration.
     */
    public void rewindPodcast() {
        // get current song position
        int currentPosition = mp.getCurrentPosition();
        Log.v("mytag", "rewindSong currentPosition" + mp.getCurrentPosition());
        if (currentPosition - seekForwardTime <= mp.getDuration()) {
            // rewind song
            mp.seekTo(currentPosition - seekBackwardTime);
        } else {
            Log.v("mytag", "rewindSong else state");
            // forward to end position
            mp.seekTo(mp.getDuration());
        }
    }

    /**
     * Cancels the latest duration task. Playback is left running.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("mytag", "onPause: ArticleContainerNew");
            isCanceled = true;
            if (updateDurationTask != null) {
                updateDurationTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the progress loop so that it no longer reposts, and cancels the latest duration task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d("mytag", "onDestroy: ArticleContainerNew");
            handler.removeCallbacks(progressRunnable);
            isCanceled = true;
            if (updateDurationTask != null) {
                updateDurationTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the article as a Serializable argument to EditionArticleDetailFragment and lets
     * CommonUtility place it in fragment_layout_id. Failures are rethrown as a RuntimeException
     * instead of being logged.
     */
    private void openArticleDetail(ArticleDTO articleDTO, int pos) {
        try {
            Log.d("mytag", "openArticleDetail: ");
            EditionArticleDetailFragment blogTopicDetailFragment = new EditionArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("articleObj", articleDTO);
            blogTopicDetailFragment.setArguments(bundle);
            CommonUtility.replaceFragments(getActivity(), blogTopicDetailFragment, fragment_layout_id);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
