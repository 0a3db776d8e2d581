/*
 * Shows article categories as swipeable pages with a title label, a circle indicator and a loading
 * dialog. The category list starts from CoreConstant.categories and has the names stored in the
 * settings preference removed, in onCreateView, onStoreLoaded and onArticleUpdateListner.
 * onActivityCreated either runs a search or loads stores: online through a threaded loader that
 * calls back onStoreLoaded, offline from the file cache that onStoreLoaded writes. onStoreLoaded
 * builds the pager and picks its page. When a two-stage deep link is pending, it starts an article
 * load whose callback, onArticleLoaded, opens a detail fragment.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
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
import com.ee.jaldatix.core.dto.article.Article;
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
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.ArticleFragmentPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as the callback for three events: stores loaded, article settings changed, and articles
 * loaded for a deep link.
 */
public class ArticleContainerFragment extends Fragment implements
		Store.OnStoreLoadedListener, OnArticleUpdateListener, Article.OnArticleLoadedListener {


	private JazzyViewPager articleViewPager;
	private ArticleFragmentPagerAdapter articleAdapter;
	Store.OnStoreLoadedListener onStoreLoadedListener;
	private CirclePageIndicator mIndicator;
	private TextView categoryTitleTv, noContentTv;
	/**
	 * Index of the shown page; set by the constructors, restored from "currentPage", updated on
	 * each page selection and forced to 0 for a search.
	 */
	private int selectedPageCount = 0;
	private String[] articleMenu = CoreConstant.categories;
	/**
	 * Category names read from the settings preference, each removed from articleMenu by
	 * CommonUtility.removeElement.
	 */
	private String[] articleUncheckedMenu;
	private String searchQuery ="";
	public TextView close_iv;
	/**
	 * Decides in onActivityCreated between running searchQuery and loading stores; the close
	 * button clears it.
	 */
	boolean isSearch = false;
	private Dialog myLoader;

	public ArticleContainerFragment() {
	}

	/**
	 * Normal browsing that opens at the given page.
	 */
	public ArticleContainerFragment(int current_article_pagner_item) {
		selectedPageCount = current_article_pagner_item;
		isSearch = false;
	}

	/**
	 * Search mode: onActivityCreated sends searchQuery to the core search listener instead of
	 * loading stores.
	 */
	public ArticleContainerFragment(int current_article_pagner_item,
			String searchQuery) {
		selectedPageCount = current_article_pagner_item;
		isSearch = true;
		this.searchQuery = searchQuery;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration so settings changes reach onArticleUpdateListner.
		Core.getInstance().getCoreSetup()
			.setmArticleUpdateListner(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_articlebase,
				container, false);

		// Stays up until onStoreLoaded (no deep link), onArticleLoaded or onDestroyView dismisses
		// it; touching outside also cancels it.
		myLoader = ReaderConstants.showDialog(getActivity());
		myLoader.show();
		myLoader.setCanceledOnTouchOutside(true);

		noContentTv = (TextView) rootView
				.findViewById(R.id.no_article_content_tv);

		articleViewPager = (JazzyViewPager) rootView
				.findViewById(R.id.article_vp);

		@SuppressWarnings("static-access")
		JazzyViewPager.TransitionEffect mEffect = JazzyViewPager.TransitionEffect.valueOf("Standard");
		articleViewPager.setTransitionEffect(mEffect);

		categoryTitleTv = (TextView) rootView
				.findViewById(R.id.article_category_title_tv);

		for (String temp : articleMenu) {
			Log.e("articlemenu", "here" + temp);
		}

		// Uses the unfiltered list, so selectedPageCount must be below articleMenu.length here.
		if (articleMenu != null && articleMenu.length > 0) {
			categoryTitleTv.setText(articleMenu[selectedPageCount]);
		} else {
			noContentTv.setVisibility(TextView.VISIBLE);
			categoryTitleTv.setVisibility(TextView.GONE);
		}

		mIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.indicator);
		final ArticleContainerFragment fragment = this;
		close_iv = (TextView) rootView
				.findViewById(R.id.tv_close);
		// Leaves search mode: with isSearch false, detaching and reattaching the fragment rebuilds
		// its view for normal browsing.
		close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close_iv.setVisibility(View.INVISIBLE);
				isSearch=false;
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();

				transaction.detach(fragment);
				transaction.attach(fragment);
				transaction.commit();
			}
		});

		// Example: categories {A,B,C} with unchecked [B] gives {A,C} and title A; if every name is
		// unchecked, the no-content text shows instead. An empty list changes nothing.
		ArrayList<String> unchecks = SharedPreferenceManager
				.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
		if (unchecks != null) {
			if (unchecks.size() > 0) {
				// set filtered categories to articlemenu
				articleUncheckedMenu = new String[unchecks.size()];
				articleUncheckedMenu = unchecks.toArray(articleUncheckedMenu);

				for (int i = 0; i < articleUncheckedMenu.length; i++) {
					articleMenu = CommonUtility.removeElement(articleMenu,
							articleUncheckedMenu[i]);
				}

				if (articleMenu.length > 0) {
					categoryTitleTv.setText(articleMenu[0]);
					noContentTv.setVisibility(TextView.GONE);
					categoryTitleTv.setVisibility(TextView.VISIBLE);

				} else {
					noContentTv.setVisibility(TextView.VISIBLE);
					categoryTitleTv.setVisibility(TextView.GONE);

				}
			}
		} else if (articleMenu.length > 0) {
			noContentTv.setVisibility(TextView.GONE);
			// With no saved settings the title is set only when the category list is non-empty.
			categoryTitleTv.setText(articleMenu[selectedPageCount]);
		}
		return rootView;

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Kept in a field so the threaded store loader calls back into this fragment.
		onStoreLoadedListener = this;
		// A saved page overrides the one given to the constructor.
		if (savedInstanceState != null) {
			selectedPageCount = savedInstanceState.getInt("currentPage", 0);
		}
		if (isSearch) {
			selectedPageCount = 0;
			onSearchQueryInitiated(searchQuery);

		} else {
			close_iv.setVisibility(View.INVISIBLE);
			// Stores arrive later on onStoreLoaded; routes are loaded alongside from the
			// categories URL.
			if (InternetUtility.isInternetAvailable(getActivity())) {
				Store.startLoadingStoresInThread(CoreApiConstants
						.getVariableStoresURL(Core.getInstance().getCoreSetup()
								.getVariableStoreMainKey()),
						onStoreLoadedListener);
				Route.startLoadingRoutes(CoreApiConstants.getCategoriesUrl(
						Core.getInstance().getCoreSetup().getVariableStoreMainKey(), 4,
						false));
			} else {
				// Cached copy written by onStoreLoaded on an earlier online run.
				List<StoreDto> stores = FileUtility.getStores(Core.getInstance().getCoreSetup()
						.getAppContext());

				Log.d("DEBUG___XNL", "articlecontainerfragment loading drawermenu!");

				if (stores != null) {
					if (stores.size() > 0) {
						// Drawer entries are added only while the setup flag is unset: one
						// side-menu entry per store, tagged TAG_MAGAZINE plus the store id, with
						// its list index as subtype.
						if (!Core.getInstance().getCoreSetup().isValuesSetForDrawer())
							for (int i = 0; i < stores.size(); i++) {

								NavMenuDao menuDao1 = new NavMenuDao(
										ArticleCoreActivity.class);
								menuDao1.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
								menuDao1.setStringResId(stores.get(i).storeTitle);
								menuDao1.setNavigationCallbackTag(CoreConstant.TAG_MAGAZINE
										+ "" + stores.get(i).storeId);
								menuDao1.setSubType(i);
								Core.getInstance().getNavController()
										.getNavigationOptions().add(menuDao1);
								Core.getInstance().getCoreSetup()
										.setValuesForDrawer(true);
							}

						onStoreLoaded(stores);
					}
					// Runs whenever the cached list is non-null, including after cached stores
					// were shown; a null list skips both the pager and the alert.
					CommonUtility.showAlert(getActivity(),
							getString(R.string.no_internet_title),
							getString(R.string.no_internet_message));
				}

			}

		}
		// The base call comes after the loading has been started.
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		// Closes the activity-bound dialog together with the view that opened it.
		if (myLoader != null)
			myLoader.dismiss();
		super.onDestroyView();
	}

	/**
	 * Always return the layout content id
	 */
	public int getContentLayout() {
		// Same container id that onArticleLoaded replaces with the detail fragment.
		return R.id.core_container_fl;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (outState == null) {
			outState = new Bundle();
		}
		super.onSaveInstanceState(outState);
		// The bundle is cleared after the base call, and "currentPage" is written afterwards so
		// onActivityCreated can restore the saved page.
		outState.clear();
		outState.putInt("currentPage", selectedPageCount);

	}

	/**
	 * The store reload afterwards rebuilds the pager through onStoreLoaded.
	 */
	public void setPagerPostionTo(int pos) {
		if (articleViewPager != null)
			articleViewPager.setCurrentItem(pos, true);
		
		Store.startLoadingStores(CoreApiConstants
				.getVariableStoresURL(Core.getInstance().getCoreSetup()
						.getVariableStoreMainKey()), this);

	}

	/**
	 * Change the position based on view tag.
	 */
	public void setPagerPostionTo(String viewTag) {
		// Tag format: the text after the first "_" is a numeric index, and the text between "#"
		// and the first "_" is a category name. Example: "x#Sport_2" gives item "2" and reqItem
		// "Sport"; without "#", indexOf gives -1 and the name starts at index 0.
		String item = viewTag.substring(viewTag.indexOf("_") + 1,
				viewTag.length());
		String reqItem = viewTag.substring(viewTag.indexOf("#") + 1,
				viewTag.indexOf("_"));
		int pos = 0;
		ArrayList<String> values = SharedPreferenceManager
				.getSettingsPref(Core.getInstance().getCoreSetup()
						.getAppContext());
		String[] categories = CoreConstant.categories;
		List<String> adapterMenu = new ArrayList<String>(
				Arrays.asList(categories));
		// With unchecked settings, pos is the case-insensitive index of reqItem in the filtered
		// list, else 0. Example: {News,Sport,Food} with [news] and "#Food_2" gives {Sport,Food},
		// so pos is 1. Without settings, the numeric part is used; Integer.valueOf throws
		// NumberFormatException if it is not a number.
		if (values != null) {
			if (values.size() > 0) {
				for (int i = 0; i < categories.length; i++) {
					for (int j = 0; j < values.size(); j++) {
						// Matching ignores case, but remove drops the first list entry equal to
						// categories[i] exactly.
						if (categories[i].equalsIgnoreCase(values.get(j)))
							adapterMenu.remove(categories[i]);
					}
				}

				for (int p = 0; p < adapterMenu.size(); p++) {
					if (adapterMenu.get(p).equalsIgnoreCase(reqItem)) {
						pos = p;
						break;
					}

				}

			} else {
				pos = Integer.valueOf(item);
			}
		} else {
			pos = Integer.valueOf(item);

		}
		if (articleViewPager != null)
			articleViewPager.setCurrentItem(pos, true);

	}

    @Override
    public void onStoreLoaded(List<StoreDto> storeList) {

        try {
            // Navigation refresh failures are printed and swallowed, so the pager is still built.
            Core.getInstance().getNavController().refreshAdapter();
        	if(CoreConstant.NewNavigationController) Core.getInstance().getNavController().getExpAdapter().notifyDataSetChanged();
        	else Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
            Core.getInstance().getNavController().setMenuAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		// Feeds the offline branch of onActivityCreated.
		FileUtility.writeStores(Core.getInstance().getCoreSetup().getAppContext(), storeList);

		ArrayList<String> values = SharedPreferenceManager
				.getSettingsPref(Core.getInstance().getCoreSetup()
						.getAppContext());
		if (values != null) {
			articleUncheckedMenu = new String[values.size()];
			articleUncheckedMenu = values.toArray(articleUncheckedMenu);

			for (int i = 0; i < articleUncheckedMenu.length; i++) {
				articleMenu = CommonUtility.removeElement(articleMenu,
						articleUncheckedMenu[i]);
			}
		}

		// Built only once; later store loads reuse this adapter, while onArticleUpdateListner
		// replaces it.
		if (articleAdapter == null) {

			articleAdapter = new ArticleFragmentPagerAdapter(
					getChildFragmentManager(), articleViewPager, articleMenu);
		}
		articleViewPager.setOffscreenPageLimit(1);
		articleViewPager.setAdapter(articleAdapter);

		// A preset articleTitle that is in the menu wins over selectedPageCount, and both the page
		// and the title come from its index.
		if (!CoreConstant.articleTitle.equals("") && Arrays.asList(articleMenu).contains(CoreConstant.articleTitle)) {
			Log.w("loadIF", "loadIF");

			articleViewPager.setCurrentItem(
					ArrayUtils.indexOf(articleMenu, CoreConstant.articleTitle),
					true);
			categoryTitleTv.setText(CoreConstant.articleTitle);

		} else {
			articleViewPager.setCurrentItem(selectedPageCount, true);
			Log.w("loadELSE", "loadELSE");

		}
		mIndicator.setViewPager(articleViewPager);
		// Set on the indicator, which is bound to the pager, so swipes keep selectedPageCount and
		// the title in step; onSaveInstanceState saves that index.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				selectedPageCount = pos;
				categoryTitleTv.setText(articleMenu[selectedPageCount]);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		Log.w("articleLoaded", "yes its a store");

        // With both deep-link flags set, the loader stays up while the named category's articles
        // load with this fragment as callback.
        if(CoreConstant.deepLink && CoreConstant.deeplink_second){
            Article.startLoadingArticles(1, CoreApiConstants.getCategoryArticleURL(Core.getInstance()
                    .getCoreSetup().getVariableStoreMainKey(), CoreConstant.deepLine_article_name),ArticleContainerFragment.this);
        }else{
            if(myLoader!=null)
                myLoader.dismiss();
        }
		
	}

	@Override
	public void onArticleUpdateListner(boolean flag) {

		try {

			ArrayList<String> values = SharedPreferenceManager
					.getSettingsPref(Core.getInstance().getCoreSetup()
							.getAppContext());

			// The categories can answer before the stores: the menu and title follow them at once, and
			// onStoreLoaded builds the pager from that menu.
			if (articleViewPager != null) {

				// Restarting from the full category list lets names that were checked again come
				// back; a null preference keeps the current menu.
				if (values != null) {
					articleMenu = CoreConstant.categories;
					articleUncheckedMenu = new String[values.size()];
					articleUncheckedMenu = values.toArray(articleUncheckedMenu);
					for (int i = 0; i < articleUncheckedMenu.length; i++) {

						articleMenu = CommonUtility.removeElement(articleMenu,
								articleUncheckedMenu[i]);
					}

				}
				if (articleMenu.length > 0) {
					categoryTitleTv.setText(articleMenu[0]);
					noContentTv.setVisibility(TextView.GONE);
					categoryTitleTv.setVisibility(TextView.VISIBLE);

				} else {
					noContentTv.setVisibility(TextView.VISIBLE);
					categoryTitleTv.setVisibility(TextView.GONE);

				}

				// The old adapter is detached before a new one is built over the filtered menu;
				// the swap only happens after a first store load has created articleAdapter.
				articleViewPager.setAdapter(null);

				if (articleAdapter != null) {

					articleAdapter = new ArticleFragmentPagerAdapter(
							getChildFragmentManager(), articleViewPager,
							articleMenu);
					articleViewPager.setAdapter(articleAdapter);

					// Notified after the adapter is set, so the pager lays out the new menu.
					articleAdapter.notifyDataSetChanged();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Search Events */

	public void onSearchQueryInitiated(String query) {

		// Search always starts at the first page and shows the close button.
		if (articleViewPager != null)
			articleViewPager.setCurrentItem(0, true);
		Core.getInstance().getCoreSetup()
			.getSearchQueryListner().onSearchQuery(query);
		close_iv.setVisibility(View.VISIBLE);
		if (query != null) {
			// Title is the text after the last "=", e.g. "q=cats" gives "cats"; without "=",
			// lastIndexOf gives -1 and the whole query is used.
			int i = query.lastIndexOf("=");
			categoryTitleTv.setText(query.substring(i + 1));

		}
	}

	@Override
	public void onArticleLoaded(int type, List<ArticleDTO> articles) {

        Log.w("articleLoaded", "yes its not of store");

        if(myLoader!=null)
            myLoader.dismiss();

        // Cleared so a later store load does not start the deep-link article load again.
        CoreConstant.deeplink_second = false;
        // Added to the back stack so Back returns to the category pager.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.core_container_fl,
                        new ArticleDetailFragment(articles, CoreConstant.deepLine_article_position, "", true))
                .addToBackStack(null).commit();

	}

}
