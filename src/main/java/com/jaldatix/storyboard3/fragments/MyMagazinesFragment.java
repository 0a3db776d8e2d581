/*
 * Shows the user's saved reading in one of two layouts, chosen by device type. On tablets it fills
 * three paged rows: favourite articles, history articles and downloaded magazines. Each row is
 * split into pages of three by the static paging helpers and driven by a MyMagazineAdapter that
 * calls back into this fragment. On phones a single asymmetric grid shows whichever tab the
 * segmented group has checked. onResume rebuilds everything from FileUtility, so the list fields,
 * the isMagazine flag and the grid adapter are shared state that the click handlers index at the
 * tapped position.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.AsymmetricAdapter;
import com.jaldatix.storyboard3.adapters.MyMagazineAdapter;
import com.jaldatix.storyboard3.interfaces.OnMyMagazineContentClickListner;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class MyMagazinesFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,OnMyMagazineContentClickListner
{
	private AsymmetricGridView favoriteGv;
	private SegmentedGroup favoriteSg;
	private ViewPager myFavoriteVp;
	private ViewPager myHistoryVp;
	private ViewPager myMagazineVp;
	/**
	 * Next number handed to new grid items; getMoreItems advances it by the count it creates, and
	 * nothing in this class lowers it.
	 */
	private int currentOffset = 0;
	/**
	 * Holds favourites or, after a history load, history articles; onItemClick indexes it by grid
	 * position, so it must be the list the grid adapter was built from.
	 */
	private List<ArticleDTO> favoriteList;
	private List<MagazineDetailDto> favoriteMagazineList;
	private AsymmetricAdapter favoriteAdapter;
	private CustomFontTextView noFavoriteArtilcesTv;
	private CustomFontTextView noHistoryTv;
	private CustomFontTextView noFavoriteMagazinesTv;
	/**
	 * True while the phone grid shows magazines; onItemClick then reads favoriteMagazineList
	 * instead of favoriteList.
	 */
	private boolean isMagazine;
	private CirclePageIndicator favoriteIndicator;
	private CirclePageIndicator historyIndicator;
	private CirclePageIndicator magazineIndicator;
	/**
	 * Maps page numbers from 1 to up to three items, filled on tablets; only the page count
	 * reaches the pager adapters.
	 */
	private HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticlesMap;
	private HashMap<Integer, ArrayList<ArticleDTO>> historyArticlesMap;
	private HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap;
	private MyMagazineAdapter myArticleAdapter;
	private MyMagazineAdapter myMagazineAdapter;
	private MyMagazineAdapter myHistoryAdapter;
	private RadioButton btn_favorite;
	private RadioButton btn_history;
	private LinearLayout section_articles;
	private LinearLayout section_history;
	private LinearLayout section_magazines;
	/**
	 * Splits the list into pages keyed from 1, each of pageSize items except a shorter last one;
	 * pageSize must be above zero as the modulus divisor, and an empty list gives an empty map.
	 * Example: 8 items in pages of 3 store pages 1 and 2 at items 3 and 6, then page 3 holds items
	 * 7 and 8.
	 */
	public static HashMap<Integer, ArrayList<ArticleDTO>> getFavoriteArticles(int pageSize, List<ArticleDTO> list) {
		HashMap<Integer,ArrayList<ArticleDTO>> hm = new HashMap<Integer,ArrayList<ArticleDTO>>();
		int page = 1;
		ArrayList<ArticleDTO> subList = new ArrayList<ArticleDTO>();
		int mod = list.size() % pageSize;
		// For 8 items in pages of 3 this starts at 1, first equals list.size() - i at item 7 and
		// drops to 0 at item 8; when the list divides evenly it is -1 and never matches, so 6
		// items give exactly two pages.
		int breaketValue = mod - 1;
		for (int i = 1; i <= list.size(); i++) {
			subList.add(list.get(i - 1));
			if (i % pageSize == 0) {
				hm.put(page, subList);
				++page;
				subList = new ArrayList<ArticleDTO>();
			}else if(breaketValue == list.size() - i){
				// Reached only on the last item, so the short page goes under the current page
				// number without advancing it.
				if(breaketValue==0){
					hm.put(page, subList);
					subList = new ArrayList<ArticleDTO>();
				}
				if(breaketValue >= 1)
					breaketValue--;
			}

		}
		return hm;
	}
	/**
	 * Same paging as getFavoriteArticles, applied to magazines; 7 magazines in pages of 3 give two
	 * full pages and a page 3 holding only the seventh.
	 */
	public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(int pageSize, List<MagazineDetailDto> list) {
		HashMap<Integer,ArrayList<MagazineDetailDto>> hm = new HashMap<Integer,ArrayList<MagazineDetailDto>>();
		int page = 1;
		ArrayList<MagazineDetailDto> subList = new ArrayList<MagazineDetailDto>();
		int mod = list.size() % pageSize;
		int breaketValue = mod - 1;
		for (int i = 1; i <= list.size(); i++) {
			subList.add(list.get(i - 1));
			if (i % pageSize == 0) {
				hm.put(page, subList);
				++page;
				subList = new ArrayList<MagazineDetailDto>();
			}else if(breaketValue == list.size() - i){
				if(breaketValue==0){
					hm.put(page, subList);
					subList = new ArrayList<MagazineDetailDto>();
				}
				if(breaketValue >= 1)
					breaketValue--;
			}

		}
		return hm;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View myMagazineView;
		// Either layout must supply every id initView looks up, since one fixed set of lookups
		// serves both.
		if (CoreConstant.isBaseSecondry)
			myMagazineView = inflater.inflate(R.layout.fragment_my_magazine_base_secondry, container,false);
		else
			myMagazineView = inflater.inflate(R.layout.fragment_my_magazine, container,false);
		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "myMagazinesScreen", "MyMagazines");
		initView(myMagazineView);
		setListener();

		return myMagazineView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Lists are re-read from storage on every resume, so the screen reflects changes made
		// while another fragment was on top.
		setListContent(CommonUtility.isTablet(getActivity()));
	}

	private void initView(View myMagazineView)
	{
		myFavoriteVp = (ViewPager) myMagazineView
				.findViewById(R.id.my_favorite_vp);
		myHistoryVp = (ViewPager) myMagazineView
				.findViewById(R.id.my_history_vp);
		myMagazineVp = (ViewPager) myMagazineView
				.findViewById(R.id.my_magazine_vp);

		favoriteIndicator = (CirclePageIndicator) myMagazineView
				.findViewById(R.id.favorite_indicator);
		historyIndicator = (CirclePageIndicator) myMagazineView
				.findViewById(R.id.history_indicator);
		magazineIndicator = (CirclePageIndicator) myMagazineView
				.findViewById(R.id.magazine_indicator);
		
		noFavoriteArtilcesTv = (CustomFontTextView) myMagazineView
				.findViewById(R.id.no_favorite_tv);
		noHistoryTv = (CustomFontTextView) myMagazineView
				.findViewById(R.id.no_history_tv);
		noFavoriteMagazinesTv = (CustomFontTextView) myMagazineView
				.findViewById(R.id.no_magazines_tv);

		favoriteGv = (AsymmetricGridView) myMagazineView
				.findViewById(R.id.article_gv);

		favoriteSg = (SegmentedGroup) myMagazineView
				.findViewById(R.id.favorite_sg);
		
		section_articles = (LinearLayout) myMagazineView
				.findViewById(R.id.section_favorite_articles);
		section_history = (LinearLayout) myMagazineView
				.findViewById(R.id.section_history_articles);
		section_magazines = (LinearLayout) myMagazineView
				.findViewById(R.id.section_magazines);
		
		btn_favorite = (RadioButton) myMagazineView.findViewById(R.id.favorite_btn);
		btn_history = (RadioButton) myMagazineView.findViewById(R.id.history_btn);

	}

	private void setListener()
	{
		// Grid clicks and tab changes are wired only on phones; on tablets taps arrive through
		// onMyMagazineContentClickListner, because the pager adapters are given this fragment.
		if (!CommonUtility.isTablet(getActivity()))
		{
			favoriteGv.setOnItemClickListener(this);
			favoriteSg.setOnCheckedChangeListener(this);
		}

	}

	@SuppressWarnings("deprecation")
	private void setListContent(boolean isTablet)
	{
		// Read before either branch; on phones this is the favourites list the default tab shows.
		favoriteList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());

		if (isTablet)
		{
			// The magazine row below is still filled on tablets when articles are disabled.
			if (CoreConstant.DisableArticles) {
				section_articles.setVisibility(View.GONE);
				//No need to show articles lists for tablet
				section_history.setVisibility(View.GONE);
				//No need to show articles lists for tablet
			}else{
				if (favoriteList != null && favoriteList.size() > 0) {
					// Pages of three; the dots appear only for two or more pages, e.g. 4
					// favourites make pages of 3 and 1 and show them.
					favoriteArticlesMap = getFavoriteArticles(3, favoriteList);
					int size = favoriteArticlesMap.entrySet().size();
					myArticleAdapter = new MyMagazineAdapter(getChildFragmentManager(), size,"fav", this);
					myFavoriteVp.setAdapter(myArticleAdapter);
					noFavoriteArtilcesTv.setVisibility(View.GONE);
					if (size > 1 ) {
						favoriteIndicator.setViewPager(myFavoriteVp);
						favoriteIndicator.setVisibility(View.VISIBLE);
					} else {
						favoriteIndicator.setVisibility(View.GONE);
					}
				} else {
					noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
				}

				// The field is reused for history, so after this block favoriteList holds history
				// articles, not favourites.
				if (favoriteList != null)
					favoriteList.clear();
				favoriteList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
				if (favoriteList != null && favoriteList.size() > 0) {
					historyArticlesMap = getFavoriteArticles(3, favoriteList);
					int size = historyArticlesMap.entrySet().size();
					myHistoryAdapter = new MyMagazineAdapter(getChildFragmentManager(), size,"his", this);
					myHistoryVp.setAdapter(myHistoryAdapter);
					noHistoryTv.setVisibility(View.GONE);
					if (size > 1 ) {
						historyIndicator.setViewPager(myHistoryVp);
						historyIndicator.setVisibility(View.VISIBLE);
					} else {
						historyIndicator.setVisibility(View.GONE);
					}
				} else {
					noHistoryTv.setVisibility(View.VISIBLE);
				}
			}


			favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
			if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
				magazineMap = getFavoriteMagazines(3, favoriteMagazineList);
				int size = magazineMap.entrySet().size();
				myMagazineAdapter = new MyMagazineAdapter(getChildFragmentManager(), size,"mag",this);
				myMagazineVp.setAdapter(myMagazineAdapter);
				noFavoriteMagazinesTv.setVisibility(View.GONE);
				if (size > 1 ) {
					magazineIndicator.setViewPager(myMagazineVp);
					magazineIndicator.setVisibility(View.VISIBLE);
				} else {
					magazineIndicator.setVisibility(View.GONE);
				}
			} else {
				noFavoriteMagazinesTv.setVisibility(View.VISIBLE);
			}

			// Each of these listeners removes itself on its first layout pass, so it runs once per
			// resume and only logs the section's measured height.
			ViewTreeObserver vto = section_articles.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = section_articles.getViewTreeObserver();
					obs.removeOnGlobalLayoutListener(this);
					int height = section_articles.getMeasuredHeight();
					Log.e("height", "1=" + height);
				}
			});

			ViewTreeObserver vto2 = section_history.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = section_history.getViewTreeObserver();
					obs.removeOnGlobalLayoutListener(this);
					int height = section_history.getMeasuredHeight();
					Log.e("height", "2=" + height);
				}
			});

			ViewTreeObserver vto3 = section_magazines.getViewTreeObserver();
			vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = section_magazines.getViewTreeObserver();
					obs.removeOnGlobalLayoutListener(this);
					int height = section_magazines.getMeasuredHeight();
					Log.e("height", "3=" + height);
					if (height >= 366) {
						Log.e("height","here");
					}

				}
			});
		}
		else
		{
			// With articles disabled the phone hides the favourite and history buttons and shows
			// only downloaded magazines in the grid.
			if (CoreConstant.DisableArticles){
				btn_history.setVisibility(View.GONE);
				btn_favorite.setVisibility(View.GONE);
				isMagazine = true;
				favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
				loadMagazineContent(favoriteMagazineList);
			}else {
				// The checked tab is reloaded; the favourites tab is the default.
				int checkedId = favoriteSg.getCheckedRadioButtonId();
				// Calling onCheckedChanged directly reuses its loading, so the tab kept across a
				// pause gets fresh data.
				if (checkedId == R.id.history_btn || checkedId == R.id.magazine_btn) {
					onCheckedChanged(favoriteSg, checkedId);
				} else {
					isMagazine = false;
					loadFavoriteContent(favoriteList, true);
				}
			}

		}

	}

	/**
	 * Numbers items on from currentOffset: starting at 0, four items get 0 to 3 and the offset
	 * becomes 4, so a later call for two numbers them 4 and 5.
	 */
	private List<AsymmetricGridItem> getMoreItems(int numberOfMoreItems)
	{
		List<AsymmetricGridItem> items = new ArrayList<AsymmetricGridItem>();

		for (int i = 0; i < numberOfMoreItems; i++)
		{
			items.add(new AsymmetricGridItem(1, 1, currentOffset + i));
		}
		currentOffset += numberOfMoreItems;
		return items;
	}
	/**
	 * Builds a fresh adapter on every call, one single-column row per article; isFavortie only
	 * picks the empty-state message, favourites versus history.
	 */
	private void loadFavoriteContent(List<ArticleDTO> favoriteList, boolean isFavortie)
	{
		if (favoriteList != null && !favoriteList.isEmpty())
		{
			noFavoriteArtilcesTv.setVisibility(View.GONE);
			favoriteGv.setVisibility(View.VISIBLE);
			favoriteAdapter = new AsymmetricAdapter(getActivity(), favoriteGv,
					new ArrayList<AsymmetricGridItem>(), favoriteList, CommonUtility.isTablet(getActivity()),true);
			favoriteAdapter.appendItems(getMoreItems(favoriteList.size()));
			favoriteGv.setRequestedColumnCount(1);
			favoriteGv.determineColumns();
			favoriteGv.setAdapter(favoriteAdapter);
		}
		else
		{
			favoriteList = new ArrayList<ArticleDTO>();
			noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
			favoriteGv.setVisibility(View.GONE);
			if (isFavortie)
			{
				noFavoriteArtilcesTv.setText(R.string.no_favorite_article);
			}
			else
			{
				noFavoriteArtilcesTv.setText(R.string.no_history);
			}
		}

	}
	/**
	 * Magazine counterpart of loadFavoriteContent; it reuses the same grid and the articles'
	 * empty-state view, changing only its message.
	 */
	private void loadMagazineContent(List<MagazineDetailDto> magazineList)
	{
		if (magazineList != null && !magazineList.isEmpty())
		{
			noFavoriteArtilcesTv.setVisibility(View.GONE);
			favoriteGv.setVisibility(View.VISIBLE);
			favoriteAdapter = new AsymmetricAdapter(getActivity(), favoriteGv,
					new ArrayList<AsymmetricGridItem>(), magazineList, CommonUtility.isTablet(getActivity()),true, true);
			favoriteAdapter.appendItems(getMoreItems(magazineList.size()));
			favoriteGv.setRequestedColumnCount(1);
			favoriteGv.determineColumns();
			favoriteGv.setAdapter(favoriteAdapter);
		}
		else
		{
			magazineList = new ArrayList<MagazineDetailDto>();
			noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
			favoriteGv.setVisibility(View.GONE);
			noFavoriteArtilcesTv.setText(R.string.no_favorite_magazines);

		}

	}
	/**
	 * The position indexes whichever list the current tab loaded, so isMagazine and the list
	 * fields must match what the grid was built from.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (isMagazine)
		{
			// The magazine is opened by its id from the magazine folder; the title only labels the
			// tag-manager event.
			long epubId = favoriteMagazineList.get(position).id;
			String magazineTitle = favoriteMagazineList.get(position).title;
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "openfavoritemagazineButton",magazineTitle);
			CommonUtility.openMagazine(getActivity(), epubId,CoreConstant.getMagazineFolder(),"0");
		}
		else
		{
			TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "openfavoritearticleButton","Open favorite article");
			if(CoreConstant.isDyanamicArticlesList)
			{
				// The feed detail needs a display date and a category index, both taken from the
				// article's typed content entries.
				List<ArticleContentDTO> tempList = favoriteList.get(position).contentList;
				String date = null;
				String category = null;
				for (int i = 0; i < tempList.size(); i++)
				{
					// content type 8 holds the category, type 4 the published date
					switch (tempList.get(i).isType) {

						case 8:
							category = tempList.get(i).content;
							break;
						case 4:

							String articleDate = tempList.get(i).content;
							// Reformats the stored value as day plus short month name in the
							// device locale; an unparsable value leaves date null, and among
							// several type 4 entries the last wins.
							SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
							SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
							try {
								date = "" + targetFormat.format(sdf.parse(articleDate));
							} catch (ParseException e) {
								e.printStackTrace();
								date = null;
							}
							break;

						default:
							break;
					}
				}
				// Stays 0 when no type 8 entry exists or the name is not in
				// CoreConstant.categories, since equals(null) is false.
				int cat_pos = 0;
				String [] categories = CoreConstant.categories; 
				for (int i = 0; i < categories.length; i++) 
				{
					
					if(categories[i].equals(category))
					{
						cat_pos=i;
						break;
					}
				}
				
				// Adds the detail over this fragment rather than replacing it, with a back-stack
				// entry so Back returns here; any failure, such as the activity not being a
				// CoreChildActivity, is printed and the tap does nothing.
				try 
				{
					((CoreChildActivity)getActivity()).
					getSupportFragmentManager()
					.beginTransaction()
						.add(R.id.core_container_fl, 
						new ArticleFeedDetailFragment(favoriteList.get(position), 
						false,date, String.valueOf(cat_pos),true))
						.addToBackStack(null)
					.commit();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Replaces this fragment with a detail given the whole list and tapped position;
				// returning via Back runs onResume, which reloads the lists.
				try 
				{
					((CoreChildActivity)getActivity()).
					getSupportFragmentManager()
					.beginTransaction()
						.replace(R.id.core_container_fl,
						 new ArticleDetailFragment(favoriteList, position, "", true))
						.addToBackStack(null)
					.commit();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each tab sets isMagazine and refreshes the list onItemClick will index before rebuilding the
	 * grid; any other id changes nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{

		if (checkedId == R.id.favorite_btn)
		{
			isMagazine = false;
			favoriteList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
			loadFavoriteContent(favoriteList, true);
		}
		else if (checkedId == R.id.history_btn)
		{
			favoriteList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
			isMagazine = false;
			loadFavoriteContent(favoriteList, false);
		}
		else if (checkedId == R.id.magazine_btn)
		{
			isMagazine = true;
			favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
			loadMagazineContent(favoriteMagazineList);
		}
	}

	/**
	 * Tablet page callback: opens a magazine by id, or replaces the container with an article
	 * detail built from the list and position the adapter passed.
	 */
	@Override
	public void onMyMagazineContentClickListner(boolean isMagazine, int position, List<ArticleDTO> list, long epubId) {
		if(isMagazine){
			CommonUtility.openMagazine(getActivity(), epubId,CoreConstant.getMagazineFolder(),"0");
		}else{
			getFragmentManager().beginTransaction()
			.replace(R.id.core_container_fl, new ArticleDetailFragment(list, position, "", true))
			.addToBackStack(null)
			.commit();
		}
	}

}
