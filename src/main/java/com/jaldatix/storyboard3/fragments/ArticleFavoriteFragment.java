/*
 * Shows one page of a grid holding favorite articles, read-history articles or downloaded
 * magazines. The "currentType" argument ("fav", "his" or "mag") picks the list and "currentPos"
 * picks the page. On each resume it reloads the stored list, groups it with the
 * MyMagazinesFragment helpers using 3, takes the group keyed currentPos + 1 and binds it to the
 * grid adapter. Item clicks go to a listener passed to a constructor or, failing that, found on
 * the parent fragment or the activity.
 */
package com.jaldatix.storyboard3.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.adapters.FavoriteArticleAdapter;
import com.jaldatix.storyboard3.interfaces.OnMyMagazineContentClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

public class ArticleFavoriteFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private OnMyMagazineContentClickListner mListner;
	private List<ArticleDTO> favoriteArticlesList;
	private List<MagazineDetailDto> favoriteMagazinesList;
	private GridView favoriteGv;
	private boolean isMagazine = false;
	private FavoriteArticleAdapter favoriteAdapter;
	public static final String UPDATE_CONTENT_INTENT_FILTER = "com.jaldatix.storyboard3.fragments.ArticleFavoriteFragment"
			+ ".UpdateContentReceiver";
	
	/**
	 * Arguments cached in onCreateView; setupContent loads nothing while they are null, so content
	 * appears only for instances given arguments, as newInstance does.
	 */
	Bundle bundle;
	public ArticleFavoriteFragment() {

	}

	public ArticleFavoriteFragment(OnMyMagazineContentClickListner mOnContentClickListner) {
		mListner = mOnContentClickListner;
	}
	public ArticleFavoriteFragment(List<MagazineDetailDto> magazinesList, boolean isMagazine, OnMyMagazineContentClickListner mOnContentClickListner,int currentPos) {
		this.favoriteMagazinesList = magazinesList;
		this.isMagazine = isMagazine;
		mListner = mOnContentClickListner;
	}

	/**
	 * Page index and type travel in the arguments, while the listener is only a field; onItemClick
	 * looks one up again when the field is empty.
	 */
	public static ArticleFavoriteFragment newInstance(int currentPos, String currentType, OnMyMagazineContentClickListner mOnContentClickListner) {
		ArticleFavoriteFragment fragment = new ArticleFavoriteFragment(mOnContentClickListner);
		Bundle bundle = new Bundle();
		bundle.putInt("currentPos", currentPos);
		bundle.putString("currentType", currentType);
		fragment.setArguments(bundle);
		return fragment;
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Resolves the listener lazily, preferring the parent fragment over the activity; with
		// neither, the click is dropped.
		if (mListner == null && getParentFragment() instanceof OnMyMagazineContentClickListner)
			mListner = (OnMyMagazineContentClickListner) getParentFragment();
		else if (mListner == null && getActivity() instanceof OnMyMagazineContentClickListner)
			mListner = (OnMyMagazineContentClickListner) getActivity();
		if (mListner == null)
			return;
		// Magazine mode passes the magazine id and no list; article mode passes the whole page
		// list with id 0, so the receiver indexes it by position.
		if (isMagazine)
			mListner.onMyMagazineContentClickListner(isMagazine, position, null, this.favoriteMagazinesList.get(position).id);
		else
			mListner.onMyMagazineContentClickListner(isMagazine, position, this.favoriteArticlesList, 0);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		View childView = inflater.inflate(R.layout.my_magazine_main, container,
				false);
		initView(childView);
		bundle = getArguments();
		return childView;
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, so changes to the stored favorites, history or downloads show
		// when returning to the grid.
		setupContent();
		super.onResume();
	}

	private void initView(View view) {
		favoriteGv = (GridView) view.findViewById(R.id.favorite_article_gv);
		favoriteGv.setOnItemClickListener(this);
	}

	private void setupContent() {
		if (bundle != null) {
			int currentPos = bundle.getInt("currentPos");
			String type = bundle.getString("currentType");
			// Only "mag" switches to magazine mode; "fav", "his" and any other type use articles.
			if (type.equalsIgnoreCase("mag")) {
				isMagazine = true;
			} else {
				isMagazine = false;
				
			}
			if (type.equalsIgnoreCase("fav")) {
				
					List<ArticleDTO> favoritesList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
					if (favoritesList != null && favoritesList.size() > 0) {
						HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticles = MyMagazinesFragment
								.getFavoriteArticles(3, favoritesList);
						if (favoriteArticlesList != null)
							favoriteArticlesList.clear();
						else
							favoriteArticlesList = new ArrayList<ArticleDTO>();
						// Page 0 reads group key 1; a missing key yields null, which leaves the
						// article adapter unbuilt below.
						favoriteArticlesList = favoriteArticles.get(currentPos + 1);
					} else {
						favoriteArticlesList = new ArrayList<ArticleDTO>();
					}
		 
			} else if (type.equalsIgnoreCase("his")) {
				List<ArticleDTO> historyList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
				if (historyList != null && historyList.size() > 0) {
					HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticles = MyMagazinesFragment
							.getFavoriteArticles(3, historyList);
					if (favoriteArticlesList != null)
						favoriteArticlesList.clear();
					else
						favoriteArticlesList = new ArrayList<ArticleDTO>();
					favoriteArticlesList = favoriteArticles.get(currentPos + 1);
				} else {
					favoriteArticlesList = new ArrayList<ArticleDTO>();
				}
			}
			else if(type.equalsIgnoreCase("mag")) {
				List<MagazineDetailDto> magList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
				if (magList != null && magList.size() > 0) {
					HashMap<Integer, ArrayList<MagazineDetailDto>> favoriteMagazine = MyMagazinesFragment
							.getFavoriteMagazines(3, magList);
					if (favoriteMagazinesList != null)
						favoriteMagazinesList.clear();
					else
						favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
					favoriteMagazinesList = favoriteMagazine.get(currentPos + 1);
				} else {
					favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
				}
			}
			
			// Article mode builds a new adapter only when the list is non-null; otherwise the
			// adapter from an earlier resume, if any, is bound again.
			if(isMagazine) {
				favoriteAdapter = new FavoriteArticleAdapter(getActivity(),
						this.favoriteMagazinesList , isMagazine);
			}else {
				if( favoriteArticlesList != null){
					favoriteAdapter = new FavoriteArticleAdapter(getActivity(),
							favoriteArticlesList);
					
				}
				
			}
			if(favoriteAdapter != null){
				favoriteGv.setAdapter(favoriteAdapter);
				favoriteAdapter.notifyGrid();
				
			}
		
		}
	}
}
