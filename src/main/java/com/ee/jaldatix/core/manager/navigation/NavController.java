/*
 * Sets up an activity's side drawer and toolbar, then routes drawer, toolbar and search events to
 * the core layout-update listener or to the supplied click listeners. createNavigationDrawer must
 * run first, because it stores the activity, listeners and looked-up views that every other method
 * reads. Menu entries live in mNavMenuDataList. refreshAdapter keeps only the side-menu entries
 * and builds either a flat NavAdapter or a grouped CustomExpandableListAdapter, depending on
 * CoreConstant.NewNavigationController; setMenuAdapter attaches it lazily. Toolbar buttons, the
 * tablet segmented group and search submits each pass a string route tag on to the core setup's
 * layout-update listener. mDrawerLayout is static, so each new call overwrites the drawer that all
 * instances share.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreMainKiwiActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.OnExpansionClickListener;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.activities.MyMagazineCoreActivity;
import com.ee.jaldatix.core.activities.RouteCoreActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.MusicUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Also serves as the RadioGroup listener for the tablet segmented group, and as the label-click
 * target passed to CustomExpandableListAdapter.
 */
public class NavController implements RadioGroup.OnCheckedChangeListener, OnLabelClickListener {
    private CoreChildActivity mActivity;
    private CoreMainKiwiActivity mActivityKiwi;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    /**
     * Static, so it is shared by every NavController; whichever createNavigationDrawer ran last
     * decides which drawer all instances open and close.
     */
    public static DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ExpandableListView mDrawerExpList;
    private ViewGroup mDrawerHolder;
    private NavAdapter mNavAdapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnExpansionClickListener expansionClickListener;
    /**
     * Full menu, holding side-menu and other entries; getNavigationOptions hands out this same
     * list, so entries added there are seen on the next refreshAdapter.
     */
    private ArrayList<NavMenuDao> mNavMenuDataList = new ArrayList<>();

    ActionBar mActionBar;

    private NavMenuDao selectedItem;
    private Toolbar toolbar;
    private ImageView actionToggleIV, actionLogoIV, radioIV, actionSettingButton, actionSettingIV, actionLanguageIV, actionFilterIV, actionRegion;
    private SearchView actionSearchView;
    private Spinner actionSearchSpinner;
    public RadioButton actionSegmentRB;

    private SegmentedGroup actionSegmentedGroup;
    private CustomExpandableListAdapter customExpandableListAdapter;
    /**
     * Group title to child entries in insertion order; expandableListTitle copies the keys in that
     * order so a group position maps back to a title.
     */
    LinkedHashMap<String, List<NavMenuDao>> expandableListDetail;
    List<String> expandableListTitle;
    /**
     * SIDE_MENU_CATEGORY entries in list order; click handlers index it by group position, which
     * assumes it lines up with expandableListTitle.
     */
    List<NavMenuDao> expandableGroupDetail = new ArrayList<>();

    /**
     * Needs the activity layout to contain the drawer, list and toolbar ids used below. Failures
     * are caught in three separate try blocks, so a missing view stops only the part that needs
     * it, not the whole setup.
     */
    public void createNavigationDrawer(final CoreChildActivity activity, AdapterView.OnItemClickListener listner, final OnExpansionClickListener exlistener) {

        // Defaults stay in place if the core lookup throws; a null coresetup then sends the
        // action-bar block straight to the outer catch at its end.
        CoreSetup coresetup = null;
        boolean padding = false;
        try {
            coresetup = Core.getInstance().getCoreSetup();
            Log.e("nav_conrol","nav");
            padding = CoreConstant.DrawerPadding;

            mActivity = activity;
            onItemClickListener = listner;
            expansionClickListener = exlistener;
            mDrawerTitle = activity.getTitle();
            mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            // The drawer starts locked closed, so the user cannot swipe it open; toggleDrawer
            // still opens it in code.
            if (mDrawerLayout != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            mDrawerHolder = (ViewGroup) activity.findViewById(R.id.left_drawer);
            mDrawerList = (ListView) activity.findViewById(R.id.left_drawer_list);
            mDrawerExpList = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exactly one of the two lists is shown, matching the adapter that setMenuAdapter will
        // attach.
        try {
            if (CoreConstant.NewNavigationController) {
                mDrawerExpList.setVisibility(View.VISIBLE);
                mDrawerList.setVisibility(View.GONE);
            } else {
                mDrawerExpList.setVisibility(View.GONE);
                mDrawerList.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("padding", "" + padding);
        // With DrawerPadding on, the flat list loses its padding and dividers; any failure here is
        // ignored on purpose.
        if (padding) {
            try {
                mDrawerList.setPadding(0, 0, 0, 0);
                mDrawerList.setDividerHeight(0);
            } catch (Exception e) {

            }
        }
        // The toolbar becomes the support action bar only when the layout has one; otherwise the
        // theme's bar is used.
        toolbar = mActivity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            mActivity.setSupportActionBar(toolbar);
        }
        mActionBar = mActivity.getSupportActionBar();

        actionToggleIV = (ImageView) mActivity.findViewById(R.id.action_drawer_show);
        try {
            Log.e("error", "123" + Boolean.valueOf(coresetup.isActionBarVisible()) + "" + Boolean.valueOf(CoreChildActivity.loadActionbar));
            // The toolbar is configured only when the core setup asks for an action bar and the
            // activity's static loadActionbar flag is also set.
            if (coresetup.isActionBarVisible() && CoreChildActivity.loadActionbar) {
                Log.e("error", "123" + CoreConstant.ShowLeftMenu);
                // Attaching the adapter here builds it on first use through getNavigationAdapter
                // or getExpNavigationAdapter.
                setMenuAdapter();


                actionFilterIV = (ImageView) mActivity.findViewById(R.id.action_bar_filter);
                if (actionFilterIV != null) {
                    // The filter button sends the "categoryfilters" route to the main container;
                    // when category menus are off it is hidden instead.
                    if (CoreConstant.ShowCategoryMenu) {
                        actionFilterIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setUpListener("categoryfilters");
                            }
                        });
                    } else {
                        actionFilterIV.setVisibility(View.GONE);
                    }
                }


                Log.e("error", "error" + CoreConstant.ShowLeftMenu);
                // The toggle's click is handed to NavigationHandler; without a left menu the
                // toggle is hidden and the drawer kept locked.
                if (CoreConstant.ShowLeftMenu) {
                    actionToggleIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NavigationHandler.handleClickAction(mActivity, view);
                        }
                    });
                } else {
                    if (actionToggleIV != null) {
                        actionToggleIV.setVisibility(View.GONE);
                    }
                    try {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                actionSettingIV = (ImageView) mActivity.findViewById(R.id.action_bar_settings);
                actionSegmentedGroup = (SegmentedGroup) mActivity.findViewById(R.id.segment_radio_text);


                // The radio button is set up only when the current app name does not contain the
                // given text; MusicUtility is loaded with the icon before the click starts
                // playback.
                if (!coresetup.getCurrentAppName().contains("Schietsport")) {

                    radioIV = (ImageView) mActivity.findViewById(R.id.action_radio);
                    if (CoreConstant.TopMenuEnableRadio) {
                        MusicUtility.getInstance().Load(mActivity, radioIV);
                        radioIV.setVisibility(View.VISIBLE);
                        radioIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MusicUtility.getInstance().startMusic();
                            }
                        });
                    } else {
                        radioIV.setVisibility(View.GONE);
                    }
                }


                // The segmented top menu and the settings button are handled only on tablets.
                if (CommonUtility.isTablet(mActivity)) {

                    if (CoreConstant.ShowTopMenu) {
                        // Each child button takes the label at the same index of
                        // CoreConstant.menuItems, so that array must be at least as long as the
                        // group. An empty label hides the button and marks it inactive. For
                        // example, labels {"A","","B"} give activestate {true,false,true}.
                        Boolean[] activestate = new Boolean[actionSegmentedGroup.getChildCount()];
                        for (int i = 0; i < actionSegmentedGroup.getChildCount(); i++) {

                            String text = CoreConstant.menuItems[i];
                            ((RadioButton) actionSegmentedGroup.getChildAt(i)).setText(text);
                            activestate[i] = true;
                            if (text.isEmpty()) {
                                ((RadioButton) actionSegmentedGroup.getChildAt(i)).setVisibility(View.GONE);
                                activestate[i] = false;
                            }

                        }
                        actionSegmentedGroup.notifyActiveItems(activestate);
                        // The initial checked button follows the activity class, and any other
                        // activity falls back to the subscriber button.
                        int tag = R.id.article_btn;
                        if (mActivity instanceof ArticleCoreActivity) {
                            tag = R.id.article_btn;
                        } else if (mActivity instanceof MagazineCoreActivity) {
                            tag = R.id.magazine_btn;
                        } else if (mActivity instanceof MyMagazineCoreActivity) {
                            tag = R.id.my_magazine_btn;
                        } else if (mActivity instanceof RouteCoreActivity) {
                            tag = R.id.route_btn;
                        } else
                            tag = R.id.subscriber_btn;

                        actionSegmentRB = (RadioButton) mActivity.findViewById(tag);
                        actionSegmentRB.setChecked(true);

                        // The listener is attached after setChecked, so the initial selection does
                        // not trigger a navigation.
                        actionSegmentedGroup.setOnCheckedChangeListener(this);
                        actionSettingIV.setVisibility(View.VISIBLE);
                        actionSettingIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Settings opens only when login is not required or the user is
                                // logged in; otherwise AppLoginStatus shows the login alert.
                                if (AppLoginStatus()) {
                                    setUpListener("settings");
                                }

                            }
                        });
                    } else {
                        actionSegmentedGroup.setVisibility(View.GONE);
                        actionSettingIV.setVisibility(View.GONE);
                    }

                    // This is the same view id as actionSettingIV, so the flag can hide the
                    // settings button even after it was shown above.
                    actionSettingButton = (ImageView) mActivity.findViewById(R.id.action_bar_settings);
                    if (!CoreConstant.Show_Actionbar_settingButton) {
                        actionSettingButton.setVisibility(View.GONE);
                    }
                }

                // The region button sends CoreConstant.TAG_REGION to the main container.
                if (CoreConstant.isShowRegion) {

                    actionRegion = (ImageView) mActivity.findViewById(R.id.action_region);
                    actionRegion.setVisibility(View.VISIBLE);
                    actionRegion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, R.id.core_container_fl, CoreConstant.TAG_REGION);
                        }
                    });
                }

                // The language button uses its own view tag as the route, so that tag must be set
                // or toString throws when it is clicked.
                if (Core.getInstance().getCoreSetup().isMultiLanguageSupport()) {
                    actionLanguageIV = (ImageView) mActivity.findViewById(R.id.action_bar_language);
                    actionLanguageIV.setVisibility(View.VISIBLE);
                    actionLanguageIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, R.id.core_container_fl, view.getTag().toString());
                        }
                    });
                }

                // The sort spinner starts hidden, and every search state below keeps it hidden.
                actionSearchSpinner = (Spinner) mActivity.findViewById(R.id.action_bar_search_spinner);
                actionSearchSpinner.setVisibility(View.GONE);
                String[] sortString = CoreConstant.ArticlesAPI_Sort_Name;
                ArrayAdapter<String> sortarrayAdapter = new ArrayAdapter<String>(mActivity,
                        R.layout.search_sort_spinner_item,
                        R.id.search_sort_item_tv,
                        sortString);

                actionLogoIV = (ImageView) mActivity.findViewById(R.id.action_bar_logo);


                actionSearchView = (SearchView) mActivity.findViewById(R.id.ab_search_view);
                // The search view is hidden by flag, but its listeners are still attached so that
                // showSearchView or ShowSearchView can bring it back working.
                if (!CoreConstant.Show_Actionbar_searchview) {
                    actionSearchView.setVisibility(View.GONE);
                }
                EditText searchEditText = (EditText) actionSearchView.findViewById(R.id.search_src_text);
                Log.d("SEARCH", "set text to WIT!!??");

                // The search and close icons take the header tint colour; a missing icon is only
                // logged.
                ImageView searchIcon = (ImageView) actionSearchView.findViewById(R.id.search_button);
                if (searchIcon != null) {
                    searchIcon.setColorFilter(mActivity.getResources().getColor(R.color.header_segment_tint_color));

                } else
                    Log.d("mytag", "createNavigationDrawer: Search Icon Null. ");

                ImageView searchCloseIcon = (ImageView) actionSearchView.findViewById(R.id.search_close_btn);
                if (searchCloseIcon != null) {
                    searchCloseIcon.setColorFilter(mActivity.getResources().getColor(R.color.header_segment_tint_color));
                } else
                    Log.d("mytag", "createNavigationDrawer: searchCloseIcon Icon Null. ");

                actionLogoIV.clearColorFilter();

                Log.e("tag", "view.getTag() " + getSeletedItem());
                final RelativeLayout rlayout = (RelativeLayout) mActivity.findViewById(R.id.header);


                // Article and magazine activities always get the search text colours; other
                // activities get them only when KIWISeachShow is set.
                if (mActivity instanceof ArticleCoreActivity || mActivity instanceof MagazineCoreActivity) {
                    EditText mSearchEditText = (EditText) actionSearchView.findViewById(R.id.search_src_text);
                    if (mSearchEditText != null) {
                        mSearchEditText.setTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                        mSearchEditText.setHintTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));

                    }
                } else {
                    if (CoreConstant.KIWISeachShow) {

                        EditText mSearchEditText = (EditText) actionSearchView.findViewById(R.id.search_src_text);
                        if (mSearchEditText != null) {
                            mSearchEditText.setTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));
                            mSearchEditText.setHintTextColor(mActivity.getResources().getColor(R.color.searchbar_textcolor));

                        }
                    } else
                        Log.e("visible", "== " + getVisibleFragment());
                }

                // Three modes apply in this order. Dialog search collapses the view and calls
                // onSearchClicked; bottom-dialog search collapses it and calls
                // onSearchIconClicked. Otherwise the view expands inline, hiding the logo on
                // phones or the segmented group on tablets to make room. With listnerr null, the
                // first two modes only collapse the view.
                actionSearchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CoreConstant.showSearchAsDialog) {
                            actionSearchView.setIconified(true);
                            if (listnerr != null) {
                                listnerr.onSearchClicked();
                            }
                        } else if (CoreConstant.showSearchFromBottomDialog) {
                            try {
                                actionSearchView.setIconified(true);
                                if (listnerr != null) {
                                    listnerr.onSearchIconClicked();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("actionSearchView", "actionSearchView");
                            actionSearchSpinner.setVisibility(View.GONE);
                            if (!CommonUtility.isTablet(mActivity)) {
                                actionLogoIV.setVisibility(View.GONE);
                            }
                            if (CoreConstant.ShowLeftMenu) {
                                actionToggleIV.setVisibility(View.VISIBLE);
                            } else {
                                actionToggleIV.setVisibility(View.GONE);
                            }
                            // The keyboard shows a search action, and any old query text is
                            // cleared before the user types.
                            actionSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                            actionSearchView.setQuery("", true);
                            if (CommonUtility.isTablet(mActivity)) {
                                actionSegmentedGroup.setVisibility(View.GONE);
                            }

                        }
                    }
                });

                actionSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String searchText) {

                        if (CoreConstant.isDyanamicArticlesList) {
                            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), "article#searchfeed_" + searchText);
                        }

                        Log.d("SEARCH", "CLICKED");
                        if (mActivity instanceof ArticleCoreActivity) {
                            Log.d("SEARCH", "CLICKED-ArticleCoreActivity");
                            CoreSetup setup = Core.getInstance().getCoreSetup();
                            String searchUrl = CoreApiConstants.getArticleSearchUrl(setup.getVariableStoreMainKey(), setup.getArticleSortParam()[1], searchText);
                            String s = "article_Search=" + searchUrl;
                            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), s);
                        } else if (mActivity instanceof MagazineCoreActivity) {
                            Log.d("SEARCH", "CLICKED-MagazineCoreActivity");
                            String value = "new_url=" + CoreApiConstants.getMagazineSearchUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(mActivity), searchText);
                            Log.d("SEARCH", "CLICKED-MagazineCoreActivity" + value);
                            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, mActivity.getContentLayout(), value);
                        }
                        // After submitting, the view collapses and the header goes back to its
                        // resting layout: toggle per ShowLeftMenu, segmented group on tablets,
                        // logo on phones.
                        actionSearchView.invalidate();
                        actionSearchView.onActionViewCollapsed();

                        actionSearchSpinner.setVisibility(View.GONE);
                        if (CoreConstant.ShowLeftMenu) {
                            actionToggleIV.setVisibility(View.VISIBLE);

                        } else {
                            actionToggleIV.setVisibility(View.GONE);
                        }

                        if (CommonUtility.isTablet(mActivity)) {
                            if (CoreConstant.ShowTopMenu) {
                                actionSegmentedGroup.setVisibility(View.VISIBLE);
                            } else {
                                actionSegmentedGroup.setVisibility(View.GONE);
                            }
                        } else {
                            actionLogoIV.setVisibility(View.VISIBLE);
                        }

                        // Returning true marks the submit as handled, so SearchView takes no
                        // default action.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return true;
                    }
                });

                // Closing restores the same resting header as a submit. Returning false lets
                // SearchView finish its default close.
                actionSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        actionSearchSpinner.setVisibility(View.GONE);
                        if (CoreConstant.ShowLeftMenu) {
                            actionToggleIV.setVisibility(View.VISIBLE);
                        } else {
                            actionToggleIV.setVisibility(View.GONE);
                        }
                        if (CommonUtility.isTablet(mActivity)) {
                            if (CoreConstant.ShowTopMenu) {
                                actionSegmentedGroup.setVisibility(View.VISIBLE);
                            } else {
                                actionSegmentedGroup.setVisibility(View.GONE);
                            }
                        } else {
                            actionLogoIV.setVisibility(View.VISIBLE);
                        }

                        return false;
                    }
                });


                // Passing false checks the login requirement without showing an alert; while
                // logged out, the drawer stays locked closed.
                if (!AppLoginStatus(false)) {
                    if (CoreConstant.ShowLeftMenu) {
                        try {
                            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            } else {
                // Without an action bar, the toolbar and support action bar are hidden. The
                // left-menu toggle is hidden and the drawer locked when no left menu is
                // configured.
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                    mActionBar.hide();
                }

                if (!CoreConstant.ShowLeftMenu) {
                    if (actionToggleIV != null) {
                        actionToggleIV.setVisibility(View.GONE);
                    }
                    try {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "createNavigationDrawer: EXC:: " + e);
        }

    }

    /**
     * Multiplies by the display density and adds 0.5 so the int cast rounds to nearest. For
     * example, 3 at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Callbacks for the two dialog-style search modes chosen in the search click handler.
     */
    public interface NavControllerInterface {

        void onSearchClicked();

        void onSearchIconClicked();

    }

    public NavControllerInterface listnerr;

    public void setSearchListner(NavControllerInterface navinterface) {
        this.listnerr = navinterface;
    }

    public void setSelectedItem(NavMenuDao navMenuDao) {
        selectedItem = navMenuDao;
    }

    /**
     * isShown also checks ancestor visibility, so the view is made VISIBLE whenever it is not
     * actually on screen.
     */
    public void showSearchView() {
        if (actionSearchView != null && !actionSearchView.isShown()) {
            actionSearchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only when actually on screen; a view under a hidden parent keeps its own visibility.
     */
    public void hideSearchView() {
        if (actionSearchView != null && actionSearchView.isShown()) {
            actionSearchView.setVisibility(View.GONE);
        }
    }

    public NavMenuDao getSeletedItem() {
        return selectedItem;
    }

    public ArrayList<NavMenuDao> getNavigationOptions() {
        return mNavMenuDataList;
    }

    /**
     * Keeps only SIDE_MENU and SIDE_MENU_CATEGORY entries and rebuilds the adapter field for the
     * active controller. The flat list does not attach the adapter here; setMenuAdapter does. The
     * expandable branch does not attach it either, but it does reinstall the click listeners on
     * mDrawerExpList.
     */
    public void refreshAdapter() {
        List<NavMenuDao> sideMenuData = new ArrayList<>();
        for (NavMenuDao dao : mNavMenuDataList) {
            if (dao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU) || dao.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                sideMenuData.add(dao);
            }
        }

        if (CoreConstant.NewNavigationController) {

            // The list is cleared first so repeated refreshes do not repeat categories.
            expandableGroupDetail.clear();
            for (int i = 0; i < sideMenuData.size(); i++) {
                if (sideMenuData.get(i).getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
                    NavMenuDao menuDao = sideMenuData.get(i);
                    expandableGroupDetail.add(menuDao);
                }

            }

            // Grouping is done by ExpandableListDataPump, and the key order of the map it returns
            // sets the group order.
            expandableListDetail = ExpandableListDataPump.getData(sideMenuData);
            expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());

            customExpandableListAdapter = new CustomExpandableListAdapter(mActivity, expandableListTitle, expandableListDetail, mDrawerExpList, expandableGroupDetail, this);


            // A label group reports its entry's string resource and the entry itself, then
            // rebuilds the adapter field. Returning false lets the list expand or collapse the
            // group as usual.
            mDrawerExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    Log.d("mytag", "onGroupClick: Nav " + groupPosition);
                    if (expandableGroupDetail.get(groupPosition).isIslabel()) {
                        expansionClickListener.onNavClicked(null, expandableGroupDetail.get(groupPosition).getStringResId(), 0, 0, expandableGroupDetail.get(groupPosition));
                        refreshAdapter();
                    } else {
                        Log.d("mytag", "onGroupClick: Nav !!isIslabel");
                    }

                    return false;
                }
            });
            // A child click passes the map, the group title and both positions, so the listener
            // can find the entry; returning false keeps default handling.
            mDrawerExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {

                    Log.d("mytag", "onChildClick Nav listener");
                    expansionClickListener.onNavClicked(expandableListDetail, expandableListTitle.get(groupPosition), groupPosition, childPosition, null);
                    return false;
                }
            });

        } else {
            mNavAdapter = new NavAdapter(mActivity, R.layout.drawer_list_item, sideMenuData);

        }
    }

    /**
     * Built lazily on first request; later calls return the cached adapter until refreshAdapter
     * replaces it.
     */
    private NavAdapter getNavigationAdapter() {
        if (mNavAdapter == null) {
            refreshAdapter();
        }
        return mNavAdapter;
    }

    private CustomExpandableListAdapter getExpNavigationAdapter() {
        if (customExpandableListAdapter == null) {
            refreshAdapter();
        }
        return customExpandableListAdapter;
    }

    /**
     * position indexes the full mNavMenuDataList, not the filtered side-menu list, and must be in
     * range.
     */
    public void handleNavigation(CoreChildActivity context, int position) {

        NavMenuDao item = mNavMenuDataList.get(position);
        item.getNavigationType().ordinal();
    }

    public void showActionBar() {
        actionSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the flat list gets onItemClickListener; the expandable list relies on the group and
     * child listeners set in refreshAdapter.
     */
    public void setMenuAdapter() {
        if (CoreConstant.NewNavigationController) {
            mDrawerExpList.setAdapter(getExpNavigationAdapter());
        } else {
            mDrawerList.setAdapter(getNavigationAdapter());
            mDrawerList.setOnItemClickListener(onItemClickListener);
        }


    }

    /**
     * Casts whatever the flat list currently holds, including an adapter installed through
     * setCustomAdapter.
     */
    public NavAdapter getAdapter() {
        return (NavAdapter) mDrawerList.getAdapter();
    }

    public CustomExpandableListAdapter getExpAdapter() {
        return customExpandableListAdapter;
    }

    /**
     * The parameter shadows the field, so this swaps the list's adapter and listener but leaves
     * the cached mNavAdapter unchanged.
     */
    public void setCustomAdapter(NavAdapter mNavAdapter, AdapterView.OnItemClickListener nlistner) {
        mDrawerList.setAdapter(mNavAdapter);
        mDrawerList.setOnItemClickListener(nlistner);
    }

    /**
     * Affects only the flat list, not the expandable one.
     */
    public void setItemChecked(int position, boolean flag) {
        mDrawerList.setItemChecked(position, flag);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerHolder);
    }

    /**
     * Returns a Boolean object: true when the drawer toggle handled the item, otherwise null
     * rather than false, so callers must check for null.
     */
    public Boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return null;
    }

    /**
     * Reloads the menu through the matching loader before each toggle. In expandable mode, a group
     * is expanded if any of its children reports not expanded. This reads expandableListTitle, so
     * refreshAdapter must have run first; any failure is caught and the drawer does not toggle.
     */
    public void toggleDrawer() {
        try {
            Log.d("DEV_NC","navcontroller, toggleDrawer");
            Log.d("mytag", "toggleDrawer dataLeftMenu:: " + CoreConstant.dataLeftMenu);
            if (CoreConstant.NewNavigationController) {
                new NewSideNavigationLoader().loadMenu(Core.getInstance().getCoreSetup().getAppContext());

                for (int i = 0; i < expandableListTitle.size(); i++) {
                    for (int j = 0; j < expandableListDetail.get(expandableListTitle.get(i)).size(); j++) {

                        if (!expandableListDetail.get(expandableListTitle.get(i)).get(j).isExpanded()) {
                            mDrawerExpList.expandGroup(i);
                        }
                    }

                }
            } else
                new SideNavigationLoader().loadMenu(Core.getInstance().getCoreSetup().getAppContext());

            // Focus is cleared on the drawer and its holder before opening or closing.
            mDrawerLayout.clearFocus();
            mDrawerHolder.clearFocus();
                if (mDrawerLayout.isDrawerOpen(mDrawerHolder)) {
                    mDrawerLayout.closeDrawer(mDrawerHolder);
                    Log.d("mytag", "toggleDrawer: closed ");

                } else {
                    mDrawerLayout.openDrawer(mDrawerHolder);
                    Log.d("mytag", "toggleDrawer: opend ");

                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike toggleDrawer, this does not reload the menu and is not wrapped in a try.
     */
    public void hideDrawer() {
        mDrawerLayout.closeDrawer(mDrawerHolder);
    }

    /**
     * This and onConfigurationChanged do nothing while mDrawerToggle is null.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Ignores the change unless login is satisfied, and the alert shows when it is not. Only the
     * segmented group is handled: each button id maps to a route tag, e.g. the magazine button
     * sends CoreConstant.TAG_MAGAZINE_FRAGMENT.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (AppLoginStatus()) {
            String url = null;
            if (group == actionSegmentedGroup) {
                if (checkedId == R.id.article_btn)
                    url = "article_0";
                else if (checkedId == R.id.magazine_btn)
                    url = CoreConstant.TAG_MAGAZINE_FRAGMENT;
                else if (checkedId == R.id.my_magazine_btn)
                    url = CoreConstant.TAG_MYFAVOURITES;
                else if (checkedId == R.id.route_btn)
                    url = CoreConstant.ROUTES;
                else if (checkedId == R.id.subscriber_btn)
                    url = CoreConstant.TAG_SUBSCRIBER;

                // In base-secondary mode, a route of exactly "article" is replaced by
                // "base_secondry_magazine" before sending.
                if (CoreConstant.isBaseSecondry) {
                    if (url.equals("article")) {
                        url = "base_secondry_magazine";
                    }

                }


                setUpListener(url);
            }
        }

    }

    /**
     * All toolbar routes load into core_container_fl through the core setup's layout-update
     * listener.
     */
    private void setUpListener(String url) {
        Log.e("route", "r l= " + url);
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(mActivity, R.id.core_container_fl, url);
    }

    public ImageView getLanguageFlag() {
        return actionLanguageIV;
    }

    private boolean AppLoginStatus() {
        return AppLoginStatus(true);
    }

    /**
     * Returns true when login is not required or the stored login flag is set. The alert appears
     * only when showalert is true.
     */
    private boolean AppLoginStatus(boolean showalert) {
        if (CoreConstant.AppLoginRequired) {
            if (!SharedPreferenceManager.loggedIn(mActivity)) {
                if (showalert)
                    CommonUtility.showAlert(mActivity, mActivity.getString(R.string.applogin_required_title), mActivity.getString(R.string.applogin_required_text));
                return false;
            } else return true;

        } else return true;
    }

    /**
     * Unlike hideSearchView, this skips the null and shown checks, so createNavigationDrawer must
     * have found the search view first.
     */
    public void HideSearchView() {
        actionSearchView.setVisibility(View.GONE);
    }

    public void ShowSearchView() {
        actionSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * Label clicks from the adapter are handled like label group clicks: the entry at this index
     * of expandableGroupDetail, with a null map and zero positions. Unlike a group click, the
     * adapter is not refreshed afterwards.
     */
    @Override
    public void onClick(int position) {
        Log.e("mytag", " NAV Item clicked:........................ " + position);
        expansionClickListener.onNavClicked(null, expandableGroupDetail.get(position).getStringResId(), 0, 0, expandableGroupDetail.get(position));
    }

}
