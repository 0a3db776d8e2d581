/*
 * Shows a grid of articles for one category, search term or bundle, either as a full-screen dialog
 * or as a plain fragment, with an optional horizontal strip of sub-categories above it.
 * onCreateView turns the constructor tag into a category title. It takes the sub-category list
 * from the file cache or from a level-2 categories request, then calls getArticleData, which
 * either binds cached articles or hands off to getArticleDataFromAPI. Network feeds come back
 * through onFeedApiLoaded, which merges them into currentArticles and calls loadArticles to write
 * the cache, bind the grid and install scroll paging. The flags hasSubCateries,
 * isSubcategoriesLoaded, isSubCategoryClicked, isFromLocal, isFirst and isLast, plus startIndex
 * and searchParam, are mutable state shared across these calls and decide which cache key, URL and
 * request are used.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.adapters.ArticleSubCategoriesAdapter;
import com.ee.jaldatix.core.adapters.ArticlecontainerNewAdapter;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.article.DynamicPageDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.CategoryDataDtoWithSubcat;
import nl.jaldatix.dto.SubCategories;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own back-button listener, as the DynamicPage feed callback and as the sub-category
 * strip's click callback, so every feed request made here returns to onFeedApiLoaded and every
 * chip tap arrives at onClickSubCategory.
 */
public class ArticleContainerDetailFragment extends DialogFragment implements View.OnClickListener, DynamicPage.OnFeedApiLoadListner, ArticleSubCategoriesAdapter.OnSubcategoryClicked {

    /**
     * Loader dialog that getArticleDataFromAPI creates only while isVisibleToUser is true;
     * onFeedApiLoaded dismisses it when it exists.
     */
    Dialog myLoader;
    LinearLayout rl_grid_layout, ads_container;
    /**
     * Static handle to the most recently created instance, reassigned in every onCreateView.
     */
    public static ArticleContainerDetailFragment shared;
    private LayoutInflater layoutInflater;
    private LinearLayout ll_back;
    private Toolbar toolbar;
    private CustomFontTextView noArticleFound,backText;
    private GridView article_gv;
    private SwipeRefreshLayout swipe_refreshlayout;
    private ProgressBar progressBar;
    /**
     * Copied from CoreConstant when the fragment is built; when the flag is on and the array is
     * non-empty, textRegular uses entry 0 and textBold uses entry 1 as asset font paths.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    /**
     * Query text for the selected sub-category, URL-encoded before it goes into a feed URL; set
     * from the first sub-category by setFirstSubCategoryData and from a tapped chip by
     * onClickSubCategory.
     */
    private String searchParam;
    private int categoryId;
    /**
     * Offset handed to the feed URL builders; pull-to-refresh and a sub-category tap reset it to
     * 0, and the scroll listener in loadArticles raises it.
     */
    private int startIndex = 0;
    /**
     * Read from the "FeedType" argument, or from CoreConstant.UseArticleType when no arguments
     * were set, and passed to most feed URL builders.
     */
    private int FeedType;
    /**
     * Also the cache key for category articles and sub-category lists, and the name matched
     * case-insensitively against API categories.
     */
    private String currentCategoryTitle;
    /**
     * Cache key for sub-category articles and the name compared with the type 8 entry of cached
     * sub-category lists.
     */
    public String currentSubCategoryTitle;
    private ArticlecontainerNewAdapter adapter;
    /**
     * Running list of loaded articles: pages are appended, a refresh result replaces it and a
     * sub-category tap clears it. The grid adapter binds this list whenever loadArticles is called
     * with isLocal false.
     */
    private List<ArticleDTO> currentArticles = new ArrayList<>();
    /**
     * isFirst stays true until the scroll listener asks for another page, so an empty result shows
     * the no-article text only on the first load; isLast is set by any empty result and blocks
     * paging until a refresh or a sub-category tap resets it.
     */
    private boolean isFirst = true;
    private boolean isLast = false;
    /**
     * Its meaning depends on the constructor used: search text, a literal title, a menu name, or a
     * numeric index into CoreConstant.bundles or CoreConstant.categories.
     */
    private String contentTag;
    /**
     * Compared with the string "true"; only then is contentTag taken directly as the title in the
     * non-search, non-title path.
     */
    private String newMenu = "false";
    private CustomFontTextView article_main_name;
    private ImageView imageView;
    /**
     * True when the list being bound came from the disk cache; loadArticles then skips the cache
     * write and removes the paging scroll listener.
     */
    boolean isFromLocal = false;
    /**
     * When true, back removes this fragment through the activity's fragment manager, and article
     * taps add ArticleFeedDetailFragment to fragment_layout_id instead of showing it as a dialog.
     */
    public boolean isKiwi = false;
    private boolean isFromSearch = false;
    private CoreSetup setup;
    private boolean isTitle = false;
    private boolean isBundle = false;
    /**
     * Set through the islogo constructor argument; initView hides the toolbar when it is true.
     */
    boolean isFromTabs = false;
    boolean isFromMore = false;
    private FirebaseAnalytics mFirebaseAnalyics;
    private RecyclerView recycler_view_subcategories;
    private ArticleSubCategoriesAdapter subCategoriesAdapter;
    /**
     * A chip tap sets isSubCategoryClicked and setFirstSubCategoryData sets isSubcategoriesLoaded;
     * getArticleDataFromAPI clears both after requesting the sub-category feed.
     */
    public boolean isSubCategoryClicked;
    public boolean isSubcategoriesLoaded;
    /**
     * Container view id used by the kiwi-mode item click to add the detail fragment; it stays 0
     * for constructors that do not take it.
     */
    private int fragment_layout_id;
    private List<String> stringList = new ArrayList<>();
    Gson gson=new Gson();
    private List<CategoryDataDtoWithSubcat> categoryDataDtoWithSubcats=null;
    private List<SubCategories> subCategoriesList=null;
    private List<SubCategories> subCategoriesListLocal=null;
    /**
     * Names of the fetched sub-categories, filled by getMenuSubcategories.
     */
    List<String> subCategoryListName = new ArrayList<>();
    /**
     * Set when the categories response shows no sub-categories for this menu;
     * getArticleDataFromAPI clears it again.
     */
    private boolean subCategoryIsNull=false;
    /**
     * Chooses between the sub-category and category cache keys, and between the sub-category and
     * plain category request paths in getArticleDataFromAPI; it becomes true only when a non-empty
     * sub-category list is found locally or remotely.
     */
    private boolean hasSubCateries=false;
    /**
     * Mirrors the last setUserVisibleHint value and starts false.
     */
    private boolean isVisibleToUser=false;
    /**
     * Set when the user starts a touch scroll on the grid; getArticleDataFromAPI consumes it to
     * rebuild the URL from currentCategoryTitle.
     */
    private boolean isScrolling=false;

    public ArticleContainerDetailFragment() {
    }

    /**
     * newMenu stays "false" and no other flag is set, so the tag must be an index into
     * CoreConstant.categories.
     */
    public ArticleContainerDetailFragment(String tag) {
        contentTag = tag;
    }

    /**
     * With bool "true" the tag is shown as the title as given; with any other value it is treated
     * as a categories index.
     */
    public ArticleContainerDetailFragment(String tag, String bool) {
        contentTag = tag;
        newMenu = bool;
    }

    /**
     * Same as the two-argument form, plus the container id used by kiwi-mode item taps.
     */
    public ArticleContainerDetailFragment(String tag, String bool,int frag_layout_id) {
        contentTag = tag;
        newMenu = bool;
        fragment_layout_id=frag_layout_id;
    }

    /**
     * islogo is stored as isFromTabs, which hides the toolbar.
     */
    public ArticleContainerDetailFragment(String tag, String bool, boolean islogo) {
        contentTag = tag;
        newMenu = bool;
        isFromTabs = islogo;
    }

    /**
     * Search mode: the title reads the result string followed by the search text, and requests go
     * through the search feed URL.
     */
    public ArticleContainerDetailFragment(String search, boolean isSearch) {
        contentTag = search;
        isFromSearch = isSearch;
    }

    /**
     * Kiwi mode with a host container and the isFromMore flag; contentTag is parsed as a
     * categories index because newMenu stays "false".
     */
    public ArticleContainerDetailFragment(String search, boolean isKiwi,int frag_layout_id,boolean isFrommore) {
        contentTag = search;
        this.isKiwi = isKiwi;
        fragment_layout_id=frag_layout_id;
        isFromMore=isFrommore;
    }

    /**
     * islogo is stored as isBundle, so contentTag is read as an index into CoreConstant.bundles
     * and requests use the search URL builder.
     */
    public ArticleContainerDetailFragment(String tag, boolean islogo, String bundle) {
        contentTag = tag;
        isBundle = islogo;
    }

    /**
     * Search mode combined with kiwi-style navigation for item taps and back.
     */
    public ArticleContainerDetailFragment(String search,boolean isSearch,boolean isKiwi) {
        contentTag = search;
        isFromSearch = isSearch;
        this.isKiwi = isKiwi;

    }

    /**
     * contentTag is used as the title verbatim, with no index lookup.
     */
    public ArticleContainerDetailFragment(boolean isTitle, String title) {
        contentTag = title;
        this.isTitle = isTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh CoreSetup per fragment; in this file it is only read to log the storyboard type,
        // while feed keys come from Core.getInstance().getCoreSetup().
        setup = new CoreSetup();
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_article_container_new, container, false);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Analytics instance that recordScreenView uses on every onResume.
        mFirebaseAnalyics = FirebaseAnalytics.getInstance(getActivity());

        shared = this;
        recycler_view_subcategories = v.findViewById(R.id.recycler_view_subcategories);

        // With no arguments Bundle the core article type is used; an arguments Bundle without
        // "FeedType" yields 0 from getInt.
        if(getArguments()!=null){
            FeedType= getArguments().getInt("FeedType");
        } else {
            FeedType= CoreConstant.UseArticleType.getValue();
        }

        // Default value, so a failed lookup below still leaves the raw tag as the title.
        currentCategoryTitle=contentTag;

        initView(v);
        if (isFromSearch) {
            currentCategoryTitle = contentTag;
            article_main_name.setText(getResources().getString(R.string.result).concat(contentTag));
        } else {
            if (isTitle) {
                currentCategoryTitle = contentTag;
            } else {
                // parseInt and the array index can throw for non-numeric or out-of-range tags, and
                // the catch only logs, keeping the default. Example: contentTag "3" with isBundle
                // false and newMenu "false" resolves to CoreConstant.categories[3].
                try {
                    if (isBundle) {
                        currentCategoryTitle = CoreConstant.bundles[Integer.parseInt(contentTag)];
                    } else if (newMenu.equals("true")) {
                        currentCategoryTitle = contentTag;

                        Log.d("mytag","ArticleContainerDetailFragment: currentCategoryTitle"+currentCategoryTitle);
                    } else {
                        currentCategoryTitle = CoreConstant.categories[Integer.parseInt(contentTag)];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onCreateView: EXC:" + e);
                }
            }
            article_main_name.setText(currentCategoryTitle);
        }
        // A non-empty cached list for this title fills the chip strip and selects its first entry
        // with no network call; a null or empty list falls through to getMenuSubcategories, which
        // is asynchronous and does nothing offline.
        try {
            subCategoriesListLocal = FileUtility.getSubCategoriesList(getActivity(), currentCategoryTitle);
            if (subCategoriesListLocal != null) {
                if (subCategoriesListLocal.size() > 0) {
                    Log.d("mytag", "onCreateView: subCategoriesListLocal::: " + subCategoriesListLocal.size());
                    hasSubCateries = true;
                    callSubcategoryAdapter(subCategoriesListLocal);
                    setFirstSubCategoryData(subCategoriesListLocal);
                } else {
                    getMenuSubcategories(currentCategoryTitle);
                }
            } else {
                getMenuSubcategories(currentCategoryTitle);
            }

        } catch (Exception e) {
            Log.d("mytag", "onCreateView: getMenuSubcategories Local EXC::" + e);
        }
        // Runs before any sub-category response can arrive, so without cached sub-categories this
        // first load uses the category cache or the category URL; getMenuSubcategories calls
        // getArticleData again once it has a result.
        getArticleData(0, false);
        Log.e("ArticleContainerFrag", "inside ACF:====> " + contentTag);
        Log.e("story board type", "== " + setup.getStotryboardType());
        // Refresh resets paging and passes true, so getArticleData skips the cache and goes to the
        // network; onFeedApiLoaded then replaces currentArticles because the spinner is still
        // running.
        swipe_refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("mytag", "swipe_refreshlayout onRefresh:................. " + swipe_refreshlayout.isRefreshing());
                isFirst = true;
                isLast = false;
                startIndex = 0;
                Log.d("mytag", "swipe_refreshlayout onRefresh getArticleData:................. ");
                getArticleData(0, true);
            }
        });

        ll_back.setOnClickListener(this);
        // With the constant false, the toolbar turns white and the title, back icon and back text
        // are recolored.
        if (!CoreConstant.setArticleContainerToolBarToDefault){
            toolbar.setBackgroundColor(Color.WHITE);
            article_main_name.setTextColor(getResources().getColor(R.color.bluee));
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));
            backText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        return v;
    }

    /**
     * Requests categories at navigation level "2" for the store key, only when a connection is
     * available; offline nothing happens, and onFailure only logs, so the grid keeps whatever the
     * earlier getArticleData call produced.
     */
    private void getMenuSubcategories(final String mainMenuName) {
        try {
            String storekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "`getMenuSubcategories`: storeKey " + storekey);
            if (InternetUtility.isInternetAvailable(getContext())) {
                APIService apiService = APIClient.getRetrofit().create(APIService.class);
                String navigaionLevel="2";
                Call<List<CategoryDataDtoWithSubcat>> subcategoryCall = apiService.getCategories(storekey, navigaionLevel);
                subcategoryCall.enqueue(new Callback<List<CategoryDataDtoWithSubcat>>() {
                    @Override
                    public void onResponse(Call<List<CategoryDataDtoWithSubcat>> call, Response<List<CategoryDataDtoWithSubcat>> response) {
                        // A response in which no category matching this menu has sub-categories is
                        // taken to mean this menu has none; the list is cleared and articles load by category.
                        if (response.body() != null && !response.body().isEmpty() && !menuHasSubCategories(response.body(), mainMenuName)) {
                            Log.d("mytag", "getMenuSubcategories : null");
                            // currentArticles is emptied so the category feed requested next
                            // starts from a clean list; hasSubCateries keeps its prior value,
                            // which is false on a first visit.
                            subCategoryIsNull = true;
                            if (currentArticles != null) {
                                currentArticles.clear();
                            }
                            getArticleData(0, false);
                        }
                        else {

                            // This branch also receives a null or empty body; a null body leaves
                            // every field unchanged.
                            if (response.isSuccessful()) {
                                Log.d("mytag", "getMenuSubcategories :" + gson.toJson(response.body()));
                                Log.d("mytag", "getMenuSubcategories :" + call.request().url());
                                try {
                                    categoryDataDtoWithSubcats = response.body();
                                    Log.d("mytag", "getMenuSubcategories : categoryDataDtoWithSubcats:" + gson.toJson(categoryDataDtoWithSubcats));
                                    if (categoryDataDtoWithSubcats != null) {
                                        Log.d("mytag", "getMenuSubcategories :mainMenuName: " + mainMenuName);
                                        for (int i = 0; i < categoryDataDtoWithSubcats.size(); i++) {
                                            Log.d("mytag", "getMenuSubcategories :categoryDataDtoWithSubcatsName: " + categoryDataDtoWithSubcats.get(i).Name);
                                            // Matching ignores case, so a menu title "news"
                                            // matches a category named "News".
                                            if (categoryDataDtoWithSubcats.get(i).Name.equalsIgnoreCase(mainMenuName)) {
                                                subCategoriesList = categoryDataDtoWithSubcats.get(i).getSubCategories();
                                                Log.d("mytag", "getMenuSubcategories :subCategoriesList: " + gson.toJson(subCategoriesList));
                                                // On a match, hasSubCateries turns true before the
                                                // following getArticleData, which moves it to the
                                                // sub-category cache key and request path.
                                                if (subCategoriesList.size() > 0) {
                                                    hasSubCateries = true;
                                                    // Stored under the main category title, the key
                                                    // onCreateView reads back next time to skip this
                                                    // request.
                                                    FileUtility.writeSubCategoriesList(getActivity(), subCategoriesList, currentCategoryTitle);
                                                    for (int j = 0; j < subCategoriesList.size(); j++) {
                                                        subCategoryListName.add(j, subCategoriesList.get(j).getName());
                                                        Log.d("mytag", "getMenuSubcategories :subCategoryListName: " + subCategoryListName);
                                                    }
                                                    // Rebuilding the adapter also resets the highlighted
                                                    // chip to the first entry.
                                                    callSubcategoryAdapter(subCategoriesList);
                                                }

                                            }
                                        }
                                        // Makes the first sub-category current and sets
                                        // isSubcategoriesLoaded, which getArticleDataFromAPI uses
                                        // to request that sub-category's feed.
                                        setFirstSubCategoryData(subCategoriesList);
                                        Log.d("mytag", "SubcategoriesFirstItem :" + subCategoriesList.get(0).getSearchParams());
                                        // Second load for this screen, now keyed by the first
                                        // sub-category title; the cache check inside may answer it
                                        // without a request.
                                        getArticleData(0, false);

                                    }
                                } catch (Exception e) {
                                    // Any exception in the matching or loading above is only
                                    // logged.
                                    Log.d("mytag", "getMenuSubcategoriestrycatchblock :" + e.getMessage());
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<List<CategoryDataDtoWithSubcat>> call, Throwable t) {
                        Log.e("mytag", "getMenuSubcategoriesonFailure :" + call.request().url());
                        Log.e("mytag", "getMenuSubcategoriesonFailure :" + t.getLocalizedMessage());
                    }
                });
            }
        } catch (Exception e) {
            Log.d("mytag", "getMenuSubcategorieson: EXC1: " + e);
        }
    }

    /**
     * Requires a non-empty list because it reads entry 0. The query falls back to the name when
     * searchParams is null or empty: Name "Sport" with SearchParams "" gives searchParam "Sport",
     * while non-empty SearchParams are used as they are.
     */
    private void setFirstSubCategoryData(List<SubCategories> subCategoriesList) {
        isSubcategoriesLoaded=true;
        currentSubCategoryTitle=subCategoriesList.get(0).Name;
        if (subCategoriesList.get(0).getSearchParams()!=null){
            if (subCategoriesList.get(0).getSearchParams().isEmpty()){
                searchParam=subCategoriesList.get(0).getName();
            }else {
                searchParam = subCategoriesList.get(0).getSearchParams();
            }
        }else {
            searchParam=subCategoriesList.get(0).getName();
        }
    }

    /**
     * True only if some category name equals menuName ignoring case and has at least one
     * sub-category. Example: categories "News" with 0 subs and "news" with 2 subs, with menuName
     * "NEWS", return true at the second entry.
     */
    private boolean menuHasSubCategories(List<CategoryDataDtoWithSubcat> categories, String menuName) {
        for (CategoryDataDtoWithSubcat category : categories) {
            if (category.Name.equalsIgnoreCase(menuName) && category.SubCategories.size() > 0) {
                return true;
            }
        }
        return false;
    }

    private void callSubcategoryAdapter(List<SubCategories> subCategoriesList) {

        Log.d("mytag", "callSubcategoryAdapter: currentCategoryTitle::" + currentCategoryTitle);
        // selectedPosition is static on the adapter class and shared by every instance of it, so
        // it is reset before each new adapter to highlight the first chip.
        ArticleSubCategoriesAdapter.selectedPosition = 0;
        subCategoriesAdapter = new ArticleSubCategoriesAdapter(getActivity(),getChildFragmentManager(), subCategoriesList, this,null,0);
        // Horizontal and not reversed, so chips run left to right in list order.
        recycler_view_subcategories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler_view_subcategories.setAdapter(subCategoriesAdapter);

    }

    /**
     * Builds a new Typeface from the asset path at index 1 on each call, so fontsListCore needs at
     * least two entries.
     */
    private void textBold(TextView txt) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]);
        txt.setTypeface(tf);
    }

    /**
     * Uses index 0, which initView guarantees by checking the array is non-empty.
     */
    private void textRegular(TextView txt) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]);
        txt.setTypeface(tf);
    }


    /**
     * Must run before anything touches the toolbar, grid, refresh layout, progress bar or
     * empty-text view, which is why onCreateView calls it before loading.
     */
    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        ll_back = toolbar.findViewById(R.id.ll_back);
        imageView = toolbar.findViewById(R.id.tint_back);
        backText = toolbar.findViewById(R.id.backtext);
        article_main_name = toolbar.findViewById(R.id.article_main_name);
        // The regular font is applied only when font switching is enabled and at least one font
        // path exists.
        if (fontChangeCore && fontsListCore.length > 0) {
            textRegular(article_main_name);
            textRegular(backText);
        }
        article_gv = view.findViewById(R.id.article_gv);
        swipe_refreshlayout = view.findViewById(R.id.swipe_refreshlayout);
        progressBar = view.findViewById(R.id.progressBar);
        noArticleFound = view.findViewById(R.id.no_article_content_tv);

        ads_container = view.findViewById(R.id.ads_container);
        if (isFromTabs) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The startIndex parameter is only logged; feed URLs read the field of the same name. Online,
     * a refresh always goes to the network; otherwise a null or empty cache goes to the network,
     * and a non-empty one is used only when its type 8 entry names the current title. Offline, the
     * cache is bound directly and the refresh spinner is stopped.
     */
    private void getArticleData(int startIndex, boolean isFromSwipeRefresh) {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Log.d("mytag", "getArticleData: Inside::" + startIndex);
            Log.d("mytag", "getArticleData: swipe_refreshlayout::" + swipe_refreshlayout.getVisibility());
            Log.d("mytag", "getArticleData: isFromSwipeRefresh::" + isFromSwipeRefresh);
            Log.d("mytag", "getArticleData: hasSubCateries::" + hasSubCateries);
            Log.d("mytag", "getArticleData: currentCategoryTitle::" + currentCategoryTitle);
            // Hidden until a result is bound; loadArticles and the empty-result path set its
            // visibility again.
            article_gv.setVisibility(View.GONE);

            try {
                List<ArticleDTO> localArticleList;
                if (hasSubCateries) {
                    Log.d("mytag", "getArticleData: currentSubCategoryTitle::" + currentSubCategoryTitle);
                    // The cache key follows hasSubCateries: the current sub-category title, or
                    // otherwise the main category title.
                    localArticleList = FileUtility.getArticleBySubCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentSubCategoryTitle);
                } else {
                    localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                }
                if (isFromSwipeRefresh) {
                    getArticleDataFromAPI();
                } else {
                    if (localArticleList == null) {
                        Log.d("mytag", "getArticleData: Local Article List NULL Loading from API........");
                        getArticleDataFromAPI();
                    } else if (localArticleList.size() > 0) {

                        Log.d("mytag", ": getArticleData localArticleList......................" + localArticleList.size());

                        // The cached list is only used if its category (content type 8) matches the requested one
                        if (!hasSubCateries) {
                            Log.d("mytag", "getArticleData: Categories from Local storage:: " + localArticleList.get(0).contentList);
                            String catName = "";
                            List<ArticleContentDTO> contentList = localArticleList.get(0).contentList;
                            for (int i = 0; i < contentList.size(); i++) {
                                if (contentList.get(i).isType == 8) {
                                    catName = contentList.get(i).content;
                                    Log.d("mytag", "getArticleData: cat_name from local:: " + catName);
                                    break;
                                }
                            }
                            // The grid is shown before the match check, so on a mismatch it stays
                            // visible with its earlier adapter while the network request runs.
                            article_gv.setVisibility(View.VISIBLE);
                            if (currentCategoryTitle.equalsIgnoreCase(catName)) {
                                Log.d("mytag", "getArticleData: Loading Correct Category from Local.......... ");
                                isFromLocal = true;
                                // Marked as local, so loadArticles skips the cache write, binds
                                // this list directly and removes the paging listener.
                                loadArticles(localArticleList, true);
                            } else {

                                Log.d("mytag", "getArticleData: Loading Correct Category from API................. " + currentCategoryTitle);
                                getArticleDataFromAPI();
                            }
                        }
                        else {
                            try {
                                List<ArticleContentDTO> contentList = localArticleList.get(0).contentList;
                                String subCatName = "";
                                for (int i = 0; i < contentList.size(); i++) {

                                    if (contentList.get(i).isType == 8) {
                                        subCatName = contentList.get(i).content;
                                        break;
                                    }
                                }

                                Log.d("mytag", "getArticleData: currentSubCategoryTitle:::" + currentSubCategoryTitle);
                                Log.d("mytag", "getArticleData: subCatName from Local list:::" + subCatName);
                                // Example: a cached first entry whose type 8 content is "Football"
                                // matches a currentSubCategoryTitle of "football", so the cache is
                                // used.
                                if (currentSubCategoryTitle.equalsIgnoreCase(subCatName)) {
                                    Log.d("mytag", "getArticleData: Loading Correct subCategory from Local.......... ");
                                    // Routed through onFeedApiLoaded with an empty category name,
                                    // which replaces currentArticles with this list and binds it
                                    // as local data.
                                    onFeedApiLoaded(localArticleList, null, "", 2, false, 0, 1);
                                } else {
                                    Log.d("mytag", "getArticleData: Loading Correct subCategory from API................. " + subCatName);
                                    getArticleDataFromAPI();

                                }
                            } catch (Exception e) {
                                // Any exception here is only logged and no request is made.
                                Log.d("mytag", "getArticleData: CheckSubCategory EXC:::: ");
                            }
                        }
                    } else {
                        getArticleDataFromAPI();
                    }
                }
            } catch (Exception e) {
                Log.d("mytag", "onCreateView: localArticleList EXC:: " + e);
            }

        } else {
            try {
                // An offline refresh cannot complete, so the spinner is stopped here.
                if (swipe_refreshlayout.isRefreshing()) {
                    Log.d("mytag", "getArticleData: swipe_refreshlayout Before setRefreshing " + swipe_refreshlayout.isRefreshing());
                    swipe_refreshlayout.setRefreshing(false);
                    Log.d("mytag", "getArticleData: swipe_refreshlayout After setRefreshing " + swipe_refreshlayout.isRefreshing());
                }
                List<ArticleDTO> articleListnew;
                if (hasSubCateries) {
                    articleListnew = FileUtility.getArticleBySubCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentSubCategoryTitle);
                } else {
                    articleListnew = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle);
                }
                // Offline cache lists are appended to currentArticles and then bound directly as
                // local data.
                currentArticles.addAll(articleListnew);
                if (articleListnew != null) {
                    isFromLocal = true;
                    loadArticles(articleListnew, true);
                }
            } catch (Exception e) {
                Log.d("mytag", "getArticleData:else::Exception " + e.getMessage());
            }
        }
    }

    /**
     * Shows the loader when visible, then builds a feed URL from the store key, the startIndex
     * field, FeedType and the category title. Search and bundle screens use the search URL
     * builder. Sub-category screens send their requests through the flag checks below, and all
     * other screens send one request at the end. Every request reports to onFeedApiLoaded.
     */
    private void getArticleDataFromAPI() {
        Log.d("mytag", "getArticleDataFromAPI: ");
        try {
            if (isVisibleToUser) {
                // Only while the host has marked this fragment visible; if showing it fails, the
                // error is logged and the request still goes ahead.
                myLoader = ReaderConstants.showDialog(getActivity());
                myLoader.show();
                myLoader.setCanceledOnTouchOutside(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getArticleDataFromAPI: progress EXC::" + e);
        }
        try {
            String url;
            // Cleared before the request; onFeedApiLoaded sets it again from the category name it
            // receives.
            isFromLocal = false;
            String categoryName = currentCategoryTitle;
            int feedType;
            if (isFromSearch) {
                feedType = CoreConstant.UseArticleType.getValue();
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                // The search URL takes 40 as its second argument, where the other calls pass 20,
                // and uses the FeedType field.
                url = CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(), 40, startIndex, FeedType, categoryName,getActivity());
            } else {
                feedType = CoreConstant.UseArticleType.getValue();
                CoreSetup coreSetup = Core.getInstance().getCoreSetup();
                url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 20, startIndex, FeedType, categoryName,getActivity());

                // One-shot preference: it is read here and always cleared, but it triggers a
                // request only on sub-category screens.
                if (SharedPreferenceManager.getfeedmore(getContext())) {
                    if (hasSubCateries) {
                        DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
                    }
                    SharedPreferenceManager.setFeedmore(getContext(), false);
                    Log.d("mytag", "getArticleData: getfeedmore: url::" + url);
                }
                if (subCategoryIsNull) {
                    // The !hasSubCateries request below loads this url; only the flag is cleared here.
                    subCategoryIsNull = false;
                }
                if(isBundle){
                    // Bundles go through the search URL builder with CoreConstant.UseArticleType
                    // instead of the FeedType field, and with 20 instead of 40.
                    url = CoreApiConstants.feedApiSearch(coreSetup.getVariableStoreMainKey(), 20, startIndex, feedType, categoryName,getActivity());
                }
                // The flags below request the page only when sub-categories are shown; without
                // them the request after this block loads it once. Flags that reset themselves
                // fire once per set.
                if (hasSubCateries) {
                    // The one-argument URLEncoder.encode uses the platform default charset and
                    // turns spaces into plus signs, so "Formula 1" becomes "Formula+1".
                    String encodedSearchParams = URLEncoder.encode(searchParam);
                    url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 20, startIndex, FeedType, encodedSearchParams,getActivity());
                    Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatdata url:: isSubCategoryClicked " + url);
                    Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: isSubCategoryClicked" + searchParam);
                    Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: encodedSearchParams" + encodedSearchParams);
                    // The non-empty label makes onFeedApiLoaded treat the result as network data,
                    // so loadArticles caches it under currentSubCategoryTitle.
                    DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
                    isSubCategoryClicked = false;
                    isSubcategoriesLoaded = false;
                }
                // Set by setFirstSubCategoryData; unless the block above already fetched the first
                // sub-category's feed and cleared it, it is fetched here, then the flag clears.
                if (isSubcategoriesLoaded) {
                    String encodedSearchParams = URLEncoder.encode(searchParam);
                    url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 20, startIndex, FeedType, encodedSearchParams,getActivity());
                    Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatdata url::" + "isSubcategoriesLoaded " + url);
                    Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: encodedSearchParams" + encodedSearchParams);
                    Log.d("mytag", "getArticleData: ArticleContainerDetailSubcatsearchParam:: " + searchParam);
                    // This request is labeled with searchParam instead of the main title; any
                    // non-empty label is treated as network data in onFeedApiLoaded.
                    DynamicPage.getfeedapidata(url, searchParam, 0, false, 0, this);
                    isSubcategoriesLoaded = false;
                }

                // Another one-shot preference flag, handled like getfeedmore: it is always cleared
                // and requests only on sub-category screens.
                if (SharedPreferenceManager.getNavClicked(getContext())) {
                    if (hasSubCateries) {
                        DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
                    }
                    Log.d("mytag", "getArticleData: getNavClicked: url::" + url);
                    SharedPreferenceManager.setNavClicked(getContext(), false);
                }
                // Same one-shot pattern for the ArticleFeedDetailCategoryClick preference.
                if (SharedPreferenceManager.getArticleFeedDetailCategoryClick(getContext())) {
                    if (hasSubCateries) {
                        DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
                    }
                    SharedPreferenceManager.setArticleFeedDetailCategoryClick(getContext(), false);
                    Log.d("mytag", "getArticleData: ArticleFeedDetailCategoryClick: url::" + url);
                }if (isScrolling) {
                    isScrolling = false;
                    url = CoreApiConstants.feedApiCall(coreSetup.getVariableStoreMainKey(), 20, startIndex, FeedType, currentCategoryTitle,getActivity());
                    Log.d("mytag", "getArticleData: isScrolling url::" + url);
                    if (hasSubCateries) {
                        DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
                    }
                }
            }
            // Without sub-categories the URL built above is requested here, once.
            if (!hasSubCateries) {
                Log.d("mytag", "getArticleData: !!hasSubCateries ArticleContainerDetail url:: " + url);
                Log.d("mytag", "getArticleData: ArticleContainerDetail currentCategoryTitle:: " + currentCategoryTitle);
                DynamicPage.getfeedapidata(url, currentCategoryTitle, 0, false, 0, this);
            }
        } catch (Exception e) {
            Log.d("mytag", "getArticleData:Exception " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back container in the toolbar is handled.
        if (view.getId() == R.id.ll_back) {
            // Kiwi instances are removed through the activity's fragment manager; all others
            // dismiss their dialog, which requires getDialog to be non-null.
            if (isKiwi) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else
                getDialog().dismiss();
        }
    }

    /**
     * The same back behavior as the toolbar button, for callers outside this fragment.
     */
    public void backClick() {
        if (isKiwi) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else
            getDialog().dismiss();
    }

    /**
     * Writes network results to the cache, then rebuilds the grid adapter on every call. isLocal
     * picks the adapter's list: the given list when true, or the accumulated currentArticles when
     * false, so network loads show every page loaded so far. An empty list hides the grid and
     * shows the no-article text.
     */
    private void loadArticles(final List<ArticleDTO> artielsList, boolean isLocal) {

        try {
            Log.d("mytag", "loadArticles: local::: " + isFromLocal);
            Log.d("mytag", "loadArticles: progressBar::: " + progressBar.isShown());
            if (hasSubCateries) {
                Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::" + currentSubCategoryTitle);
                Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::" + artielsList.size());
                Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::" + currentArticles.size());

            }
            // Only network data with at least one article is written, under the sub-category title
            // when sub-categories are shown and under the category title otherwise.
            if (!isFromLocal) {
                if (artielsList.size() > 0) {
                    if (hasSubCateries) {
                        Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::" + currentSubCategoryTitle);
                        Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::" + artielsList.size());
                        Log.d("mytag", "loadArticles: writeArticleBySubCategoryResponse currentSubCategoryTitle::" + currentArticles.size());
                        FileUtility.writeArticleBySubCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentSubCategoryTitle, artielsList);
                    } else {
                        Log.d("mytag", "loadArticles: writeArticleByCategoryResponse currentCategoryTitle::" + currentCategoryTitle);
                        Log.d("mytag", "loadArticles: writeArticleByCategoryResponse currentCategoryTitle::" + artielsList.size());
                        FileUtility.writeArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), currentCategoryTitle, artielsList);
                    }
                }
            }

            Log.d("mytag", "loadArticles:currentArticles: " + artielsList.size());
            Log.d("mytag", "loadArticles:currentArticles: " + gson.toJson(artielsList));

            if (artielsList.size() > 0) {
                // Detaching first makes the grid drop its old adapter before the new one is set.
                article_gv.setAdapter(null);
                adapter = new ArticlecontainerNewAdapter(getActivity(), isLocal ? artielsList : currentArticles, currentCategoryTitle,
                        new ArticlecontainerNewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ArticleDTO dto, String catid, String appTitle) {

                                Log.e("item", "onItemClick");

                                // In kiwi mode, the first type 29 entry's trimmed content is taken
                                // as a link, and a type 31 entry equal to "1" marks the item as
                                // video.
                                if (isKiwi) {

                                    String str = "";

                                    for (int i = 0; i < dto.contentList.size(); i++) {
                                        if (dto.contentList.get(i).isType == 29) {
                                            str = dto.contentList.get(i).content.trim();
                                            break;
                                        }
                                    }

                                    boolean isvideo = false;
                                    for (int k = 0; k < dto.contentList.size(); k++) {
                                        try {
                                            if (dto.contentList.get(k).isType == 31) {
                                                isvideo = dto.contentList.get(k).content.trim().equals("1");
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    Log.e("item", "str.trim() : " + str.trim());
                                    Log.e("item", "str.trim() : " + isvideo);

                                    // Links containing "youtube" and video items open in
                                    // WebActivity through the loadWebUrl extra; everything else
                                    // opens the detail fragment in fragment_layout_id, kept on the
                                    // back stack under "article_feed_detail".
                                    if (str.trim().contains("youtube") || isvideo) {

                                        Intent in = new Intent(getContext(), WebActivity.class);
                                        in.putExtra("loadWebUrl", str.trim());
                                        startActivity(in);

                                    } else {

                                        try {

                                            Log.d("mytag", "onItemClick: ArticleFeedDetailFragment11");
                                            ArticleFeedDetailFragment articleFeedDetailFragment = new ArticleFeedDetailFragment(dto, true, catid, contentTag,fragment_layout_id,true);
                                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            transaction.add(fragment_layout_id, articleFeedDetailFragment, "article_feed_detail");
                                            transaction.addToBackStack("article_feed_detail");
                                            transaction.commit();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } else {
                                    // Outside kiwi mode, search results look up appTitle in
                                    // bundles or categories. Example: an appTitle equal to
                                    // CoreConstant.categories[2] gives ctitle "2" and valid false,
                                    // and no match keeps contentTag with valid true. Non-search
                                    // screens always pass valid true.
                                    boolean valid = false;
                                    String ctitle = contentTag;
                                    if (isFromSearch) {

                                        if (isBundle) {

                                            valid = true;
                                            for (int i = 0; i < CoreConstant.bundles.length; i++) {
                                                if (CoreConstant.bundles[i].equals(appTitle)) {
                                                    valid = false;
                                                    ctitle = String.valueOf(i);
                                                    Log.e("pos", "pos" + ctitle);
                                                    break;
                                                }
                                            }
                                        } else {
                                            valid = true;
                                            for (int i = 0; i < CoreConstant.categories.length; i++) {
                                                if (CoreConstant.categories[i].equals(appTitle)) {
                                                    valid = false;
                                                    ctitle = String.valueOf(i);
                                                    Log.e("pos", "pos" + ctitle);
                                                    break;
                                                }
                                            }

                                        }
                                    } else {
                                        valid = true;
                                    }

                                    try {
                                        Log.d("mytag", "onItemClick: ArticleFeedDetailFragment22");
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        // Shown as a dialog through the activity's fragment
                                        // manager, tagged "article_feed_detail".
                                        ArticleFeedDetailFragment msg = new ArticleFeedDetailFragment(dto, valid, catid, ctitle,fragment_layout_id,true);
                                        msg.show(fm.beginTransaction(), "article_feed_detail");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                        });

                article_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    }
                });
                Log.d("mytag", "article_gv: setAdapter.........................................");
                Log.d("mytag", "article_gv: setAdapter....." + (article_gv.getVisibility() == View.VISIBLE));
                article_gv.setAdapter(adapter);

                article_gv.setVisibility(View.VISIBLE);
                noArticleFound.setVisibility(View.GONE);

                adapter.notifyDataSetChanged();

                try {
                    Log.d("mytag", "showLoadMoreProgessArticles: " + CoreConstant.showLoadMoreProgessArticles);
                    // Paging is installed only when CoreConstant.showLoadMoreProgessArticles is
                    // on.
                    if (CoreConstant.showLoadMoreProgessArticles) {
                        article_gv.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Only a finger-driven scroll sets isScrolling; flings and idle
                                // states leave it unchanged.
                                if (scrollState==SCROLL_STATE_TOUCH_SCROLL){
                                    isScrolling = true;
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                Log.d("mytag", "onScroll:.............................. " + startIndex);
                                Log.d("mytag", "onScroll firstVisibleItem:. " + firstVisibleItem);
                                Log.d("mytag", "onScroll: visibleItemCount.. " + visibleItemCount);
                                Log.d("mytag", "onScroll: totalItemCount.... " + totalItemCount);
                                // Load the next page once the end of the grid is reached
                                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                                    // A visible progress bar marks a page request in flight, so
                                    // repeated onScroll calls at the end of the grid do not
                                    // request again until onFeedApiLoaded hides it. Example: first
                                    // item 0, 6 visible and 6 in total reaches the end, and
                                    // startIndex goes from 0 to 10, or from 0 to 20 on search
                                    // screens.
                                    if (!progressBar.isShown() && !isLast && InternetUtility.isInternetAvailable(getActivity())) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        isFirst = false;
                                        Log.d("mytag", "onScroll:isFromSearch: " + isFromSearch);
                                        Log.d("mytag", "onScroll:startIndex: " + startIndex);
                                        Log.d("mytag", "onScroll:isScrolling: " + isScrolling);
                                        if (isFromSearch) {
                                            startIndex += 20;
                                        } else {
                                            startIndex += 10;
                                        }
                                        // Passing true bypasses the cache, so the next page always
                                        // comes from the network.
                                        getArticleData(startIndex, true);
                                    }
                                }

                                Log.d("mytag", "onScroll: " + startIndex);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d("mytag", "showLoadMoreProgessArticles: Exception" + e.getMessage());
                }
                // Cached data gets no paging: the listener just set is removed again.
                if (isFromLocal) {
                    article_gv.setOnScrollListener(null);
                }
            } else {
                // An empty list hides the grid and shows the no-article text instead.
                article_gv.setVisibility(View.GONE);
                noArticleFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("mytag", "loadArticles: Exc: " + e.getMessage());
        }
    }

    /**
     * Hides the page progress bar and, while attached, dismisses the loader. A non-empty result
     * replaces currentArticles during a pull-to-refresh and is appended otherwise. An empty
     * category name marks it as cached data bound on its own; any other name marks it as network
     * data bound with the full accumulated list.
     */
    @Override
    public void onFeedApiLoaded(List<ArticleDTO> output, DynamicPageDto viewDataObj, String categoryName, int viewType, boolean isAnimation, int adType, int id) {
        Log.d("mytag", "onFeedApiLoaded: ");

        // Hidden first, so the scroll listener's in-flight check lets the next page be requested.
        progressBar.setVisibility(View.GONE);
        if (getActivity() != null) {
            if (myLoader != null) {
                myLoader.dismiss();
                Log.d("mytag", "onFeedApiLoaded: Loader dismissed ");
            } else {
                Log.d("mytag", "onFeedApiLoaded: ArticleContainerDetail Loader NULL ");
            }
        }
        if (output != null && output.size() > 0) {
            Log.d("mytag", "ACD:onFeedApiLoaded: " + output.size());
            Log.d("mytag", "ACD:onFeedApiLoaded: " + gson.toJson(output));
            if (swipe_refreshlayout.isRefreshing()) {
                if (currentArticles != null) {
                    currentArticles.clear();
                    currentArticles.addAll(output);
                }
                swipe_refreshlayout.setRefreshing(false);
                Log.d("mytag", "onFeedApiLoaded: swipe_refreshlayout isRefreshing " + swipe_refreshlayout.isRefreshing());

            } else {
                if (currentArticles != null) {
                    currentArticles.addAll(output);
                }
            }
            // Cached results passed on by getArticleData arrive with an empty name, and
            // currentArticles is rebuilt to hold just them.
            if (categoryName.isEmpty()) {
                currentArticles.clear();
                currentArticles.addAll(output);
                isFromLocal = true;
                loadArticles(output, true);
            } else {
                isFromLocal = false;
                loadArticles(output, false);
            }

        } else {
            // Any null or empty result, whether from a refresh, a page or a first load, stops
            // paging.
            isLast = true;
            // Only before any scroll-triggered page; an empty later page leaves the existing grid
            // as it is.
            if (isFirst) {
                article_gv.setVisibility(View.GONE);
                noArticleFound.setVisibility(View.VISIBLE);
            }
            if (swipe_refreshlayout.isRefreshing()) {
                swipe_refreshlayout.setRefreshing(false);
                Log.d("mytag", "onFeedApiLoaded: swipe_refreshlayout isRefreshing " + swipe_refreshlayout.isRefreshing());

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: ArticleContainerDetail ");
        // Recorded on each resume, including a return from a detail screen.
        recordScreenView();
    }

    /**
     * Only when ReaderConstants.enableRecordScreens is on; sends a SCREEN_VIEW event with a fixed
     * screen name and this class's simple name.
     */
    private void recordScreenView() {
        if (ReaderConstants.enableRecordScreens) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalyics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded ArticleContainerDetail ");
        }
    }

    /**
     * Resets paging for the tapped chip, makes its query and name current, highlights it, empties
     * currentArticles and reloads through getArticleData. That call uses the cache for the new
     * sub-category title when its type 8 entry matches, and otherwise requests through the
     * sub-category path. searchParam is logged before it is replaced, so the log shows the
     * previous query.
     */
    @Override
    public void onClickSubCategory(int position,int catId, String searchParams, List<SubCategories> subCategories, String name) {
        Log.d("mytag", "onClickSubCategory: "+gson.toJson(subCategories));
        Log.d("mytag", "onClickSubCategory: "+ searchParam);
        Log.d("mytag", "onClickSubCategory: "+ catId);
        Log.d("mytag", "onClickSubCategory: subCategoryName::"+ name);
        isSubCategoryClicked = true;
        startIndex = 0;
        isLast = false;
        searchParam = searchParams;
        categoryId = catId;
        currentSubCategoryTitle=name;
        Log.d("mytag", "onClickSubCategory: currentCategoryTitle::"+currentCategoryTitle);
        Log.d("mytag", "onClickSubCategory: currentSubCategoryTitle::"+currentSubCategoryTitle);

        try {

            // Setting the static position before notifying moves the highlight to the tapped chip.
            ArticleSubCategoriesAdapter.selectedPosition = position;
            subCategoriesAdapter.notifyDataSetChanged();
            if (currentArticles != null) {
                currentArticles.clear();
            }
            getArticleData(0, false);
            // If the grid adapter was built on currentArticles, this shows the emptied list until
            // new results are bound.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stored, to decide whether getArticleDataFromAPI shows its loader; hosts that never call
     * it leave the loader hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("mytag", "setUserVisibleHint: isVisibleToUser"+isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;

    }
}
