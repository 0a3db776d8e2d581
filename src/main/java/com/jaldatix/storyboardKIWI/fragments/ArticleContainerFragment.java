/*
 * Shows a swipeable pager of article categories, one page for each category that is not in the
 * user's stored list of unchecked names, with a title label that follows the current page. When
 * the activity is created it does one of three things: it runs a search, it loads stores from the
 * network with this fragment as the callback, or, when offline, it reads cached stores from file,
 * adds them to the side menu and calls onStoreLoaded itself. onStoreLoaded refreshes the
 * navigation menu, writes the stores to file and builds the pager adapter and its indicator.
 * Registered in onCreate, onArticleUpdateListner rebuilds the pager when category settings change.
 * The current page index is saved and restored across re-creation.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.Route;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnArticleUpdateListener;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.jazzypager.JazzyViewPager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.ArticleFragmentPagerAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class ArticleContainerFragment extends Fragment implements Store.OnStoreLoadedListener, OnArticleUpdateListener {

    /**
     * True for the search constructor; the close button clears it before rebuilding the view so
     * the normal loading path runs.
     */
    boolean isSearch = false;
    private JazzyViewPager articleViewPager;
    /**
     * Page index to show: set by a constructor, replaced by saved state, updated on page
     * selection, and forced to 0 for a search.
     */
    private int selectedPageCount = 0;
    private ArticleFragmentPagerAdapter articleAdapter;
    /**
     * Starts as the shared category array and is replaced by the result of
     * CommonUtility.removeElement for each unchecked name.
     */
    private String[] articleMenu = CoreConstant.categories;
    private CirclePageIndicator mIndicator;
    private TextView no_article_content_tv, tv_category_name;
    public TextView close_iv;
    private String[] articleUncheckedMenu;
    private String searchQuery = "";
    Store.OnStoreLoadedListener onStoreLoadedListener;

    public ArticleContainerFragment() {
    }

    public ArticleContainerFragment(int pageCount) {
        selectedPageCount = pageCount;
        isSearch = false;
    }

    /**
     * The query is passed to onSearchQueryInitiated from onActivityCreated, and its text after the
     * last '=' becomes the title.
     */
    public ArticleContainerFragment(int selectedArticlePage, String searchQueryString) {
        selectedPageCount = selectedArticlePage;
        isSearch = true;
        searchQuery = searchQueryString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for settings-change callbacks before any view exists; onArticleUpdateListner
        // does nothing until articleAdapter has been built.
        Core.getInstance().getCoreSetup().setmArticleUpdateListner(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_articlebase, container, false);
        // Starts LocationService each time the view is created, including rebuilds after detach
        // and attach.
        Intent intent = new Intent(getActivity(), LocationService.class);
        getActivity().startService(intent);
        no_article_content_tv = rootView.findViewById(R.id.no_article_content_tv);
        articleViewPager = rootView.findViewById(R.id.article_vp);
        // "Standard" must match a TransitionEffect constant name, or valueOf throws
        // IllegalArgumentException.
        JazzyViewPager.TransitionEffect jazzy2 = JazzyViewPager.TransitionEffect.valueOf("Standard");
        articleViewPager.setTransitionEffect(jazzy2);
        tv_category_name = rootView.findViewById(R.id.article_category_title_tv);
        mIndicator = rootView.findViewById(R.id.indicator);

        // Captured because inside the anonymous listener below, this refers to the listener and
        // not to the fragment.
        final Fragment fragment = this;
        close_iv = rootView.findViewById(R.id.tv_close);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_iv.setVisibility(View.INVISIBLE);
                isSearch = false;
                // Detach and re-attach to rebuild the view without the search
                FragmentTransaction articleFragmentTransaction = getFragmentManager().beginTransaction();
                articleFragmentTransaction.detach(fragment);
                articleFragmentTransaction.attach(fragment);
                articleFragmentTransaction.commit();
            }
        });
        // Null means no preference was ever stored. An empty list skips both branches and leaves
        // the title and no-content views as the layout defines them.
        ArrayList<String> unCheckArticleMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        if (unCheckArticleMenu != null) {
            if (unCheckArticleMenu.size() > 0) {
                articleUncheckedMenu = unCheckArticleMenu.toArray(new String[unCheckArticleMenu.size()]);
                for (int i = 0; i < articleUncheckedMenu.length; i++) {
                    // Example: categories [A, B, C] with unchecked [B] leaves articleMenu as [A,
                    // C], and the title becomes A.
                    articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
                }
                // In this branch the title shows the first remaining category, not the page index
                // from the constructor.
                if (articleMenu.length > 0) {
                    tv_category_name.setText(articleMenu[0]);
                    no_article_content_tv.setVisibility(View.GONE);
                    tv_category_name.setVisibility(View.VISIBLE);
                } else {
                    no_article_content_tv.setVisibility(View.VISIBLE);
                    tv_category_name.setVisibility(View.GONE);
                }
            }
        } else if (articleMenu.length > 0) {
            no_article_content_tv.setVisibility(View.GONE);
            // With no stored preference the title follows the page passed to the constructor, and
            // is set only when the category list is non-empty. This index must lie within
            // categories.
            tv_category_name.setText(articleMenu[selectedPageCount]);

        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        onStoreLoadedListener = this;

        // A saved index takes precedence over the value passed to the constructor.
        if (savedInstanceState != null) {
            selectedPageCount = savedInstanceState.getInt("currentPage", 0);
        }
        // Search path: the pager starts at page 0 and no stores are loaded here.
        if (isSearch) {
            selectedPageCount = 0;
            onSearchQueryInitiated(searchQuery);
        } else {
            close_iv.setVisibility(View.INVISIBLE);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                // Store calls onStoreLoaded on this fragment when loading finishes. That call
                // builds the pager on this path.
                Store.startLoadingStores(CoreApiConstants.getVariableStoresURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey()), this);
                Route.startLoadingRoutes(
                        CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4, false));
            } else {
                // Offline path: uses the list that onStoreLoaded last wrote with
                // FileUtility.writeStores.
                List<StoreDto> storeList;
                storeList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
                Log.d("EELCO___XNL", "articlecontainerfragment loading drawermenu!");

                if (storeList != null) {
                    try {
                        if (storeList.size() > 0) {

                            // The flag is checked only once, before the loop, so every cached
                            // store is added even though the flag is set inside the loop. Later
                            // calls add nothing.
                            if (!Core.getInstance().getCoreSetup().isValuesSetForDrawer()) {
                                for (int i = 0; i < storeList.size(); i++) {


                                    // Each store becomes a side-menu entry tagged TAG_MAGAZINE
                                    // plus its storeId, with its list index as the subtype.
                                    NavMenuDao drawerItemMagazine = new NavMenuDao(ArticleCoreActivity.class);
                                    drawerItemMagazine.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
                                    drawerItemMagazine.setStringResId(storeList.get(i).storeTitle);
                                    drawerItemMagazine.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE + storeList.get(i).storeId);
                                    drawerItemMagazine.setSubType(i);
                                    Core.getInstance().getNavController().getNavigationOptions().add(drawerItemMagazine);

                                    Core.getInstance().getCoreSetup().setValuesForDrawer(true);
                                }
                            }
                            // Builds the pager from the cache. This also writes the same list back
                            // to file.
                            onStoreLoaded(storeList);
                        }
                        // Runs whenever the cached list is non-null, even when it is empty. A null
                        // list shows no alert.
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    public int getContentLayout() {
        return R.id.core_container_fl;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Read back under the same "currentPage" key in onActivityCreated.
        bundle.putInt("currentPage", selectedPageCount);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Does nothing until onCreateView has assigned the pager.
     */
    public void setPagerPostionTo(int position) {
        if (this.articleViewPager != null) {
            articleViewPager.setCurrentItem(position, true);

        }
    }

    /**
     * Expects text of the form prefix#Name_position. For example, "m#Sport_3" gives the name
     * "Sport" and the position "3". Without an '_', the end index is -1 and the second substring
     * throws StringIndexOutOfBoundsException.
     */
    public void setPagerPostionTo(String menuTitle) {
        int pagerPostion;
        String positionStr = menuTitle.substring(menuTitle.indexOf("_") + 1, menuTitle.length());
        String myMenuName = menuTitle.substring(menuTitle.indexOf("#") + 1, menuTitle.indexOf("_"));
        ArrayList<String> unCheckArticleMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        // Wrapped in an ArrayList because the list from Arrays.asList is fixed-size and remove
        // would throw. Removing from the copy also leaves the shared categories array untouched.
        String[] temporaryMenuTitle = CoreConstant.categories;
        List<String> myCheckList = new ArrayList<>(Arrays.asList(temporaryMenuTitle));

        if (unCheckArticleMenu != null) {
            if (unCheckArticleMenu.size() > 0) {
                for (int i = 0; i < temporaryMenuTitle.length; i++) {
                    for (int j = 0; j < unCheckArticleMenu.size(); j++) {
                        // The match ignores case, but remove deletes the element equal to the
                        // exact category string.
                        if (temporaryMenuTitle[i].equalsIgnoreCase(unCheckArticleMenu.get(j))) {
                            myCheckList.remove(temporaryMenuTitle[i]);
                        }
                    }
                }
                // With unchecked categories, the position is recomputed as the name's index in the
                // filtered list. It stays 0 if the name is not found. For example, with [A, B, C]
                // minus B, the name C gives page 1.
                pagerPostion = 0;
                for (int k = 0; k < myCheckList.size(); k++) {
                    if (myCheckList.get(k).equalsIgnoreCase(myMenuName)) {
                        pagerPostion = k;
                        break;
                    }
                }
            } else {
                // Integer.valueOf throws NumberFormatException if the text after '_' is not a
                // number.
                pagerPostion = Integer.valueOf(positionStr);
            }
        } else {
            pagerPostion = Integer.valueOf(positionStr);
        }
        if (this.articleViewPager != null) {
            articleViewPager.setCurrentItem(pagerPostion, true);
        }
    }

    @Override
    public void onStoreLoaded(List<StoreDto> storeDtos) {

        try {

            // The menu refresh is wrapped in its own try, so a failure there still lets the stores
            // be cached and the pager be built.
            Core.getInstance().getNavController().refreshAdapter();
            // CoreConstant.NewNavigationController decides whether the expandable or the plain
            // menu adapter is notified.
            if (CoreConstant.NewNavigationController) {
                Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
            } else {
                Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            }
            Core.getInstance().getNavController().setMenuAdapter();

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Written here so the offline path in onActivityCreated can read the stores back later.
        FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeDtos);
        try {
            // After onCreateView, articleMenu has usually been filtered already, so removing the
            // same names again works on the filtered array.
            ArrayList<String> unCheckArticleMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
            if (unCheckArticleMenu != null) {
                articleUncheckedMenu = unCheckArticleMenu.toArray(new String[unCheckArticleMenu.size()]);
                for (int i = 0; i < articleUncheckedMenu.length; i++) {
                    articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
                }
            }
            // The adapter is built only once. Later calls reuse it with the menu it was first
            // given, and onArticleUpdateListner replaces it.
            if (articleAdapter == null) {
                articleAdapter = new ArticleFragmentPagerAdapter(getChildFragmentManager(), articleViewPager, articleMenu);
            }
            articleViewPager.setOffscreenPageLimit(1);
            articleViewPager.setAdapter(articleAdapter);

            // Restores the page from the constructor or from saved state.
            articleViewPager.setCurrentItem(selectedPageCount, true);

            mIndicator.setViewPager(articleViewPager);
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageScrollStateChanged(int position) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps the title and the saved index in step with the page the user swipes to.
                public void onPageSelected(int position) {
                    selectedPageCount = position;
                    tv_category_name.setText(articleMenu[selectedPageCount]);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only after onStoreLoaded has built an adapter. It resets articleMenu to the full
     * categories before filtering, so re-enabled categories return. If the stored list is null,
     * the current menu is kept.
     */
    @Override
    public void onArticleUpdateListner(boolean isUpdate) {
        try {
            ArrayList<String> unCheckArticleMenu = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
            if (articleAdapter != null) {


                if (unCheckArticleMenu != null) {
                    articleMenu = CoreConstant.categories;
                    articleUncheckedMenu = unCheckArticleMenu.toArray(new String[unCheckArticleMenu.size()]);
                    for (int i = 0; i < articleUncheckedMenu.length; i++) {
                        articleMenu = CommonUtility.removeElement(articleMenu, articleUncheckedMenu[i]);
                    }
                }
                if (articleMenu.length > 0) {
                    // After a settings change the title shows the first remaining category.
                    tv_category_name.setText(articleMenu[0]);
                    no_article_content_tv.setVisibility(View.GONE);
                    tv_category_name.setVisibility(View.VISIBLE);
                } else {
                    no_article_content_tv.setVisibility(View.VISIBLE);
                    tv_category_name.setVisibility(View.GONE);
                }
                // The pager is detached from the old adapter before the new one is attached, so
                // the old pages are dropped.
                articleViewPager.setAdapter(null);

                if (articleAdapter != null) {
                    articleAdapter = new ArticleFragmentPagerAdapter(getChildFragmentManager(), articleViewPager, articleMenu);
                    articleViewPager.setAdapter(articleAdapter);
                    articleAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the first page, passes the query to the core's search listener and shows the
     * close button. The title becomes the text after the last '=': "q=news" gives "news", and a
     * query with no '=' is shown whole, since lastIndexOf returns -1.
     */
    public void onSearchQueryInitiated(String searchQuery) {
        try {
            if (articleViewPager != null) {
                articleViewPager.setCurrentItem(0, true);
            }
            Core.getInstance().getCoreSetup().getSearchQueryListner().onSearchQuery(searchQuery);
            close_iv.setVisibility(View.VISIBLE);
            if (searchQuery != null) {
                int start = searchQuery.lastIndexOf("=");
                tv_category_name.setText(searchQuery.substring(start + 1));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen logging happens only when KIWIConstants.enableRecordScreen is set, on every
        // resume.
        if (KIWIConstants.enableRecordScreen) {
            recordScreen();
        }
    }
    /**
     * Logs a screen_view event with a fixed screen name and this class's simple name. Any
     * exception is only printed, so an analytics failure leaves the screen working.
     */
    private void recordScreen() {
        try{
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded ArticleContainerFrgamnet KIWI");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
