/*
 * Fills one grid page with favorite articles, articles from a fixed category, or downloaded
 * magazines, chosen by the currentType argument. The content is rebuilt from saved files on every
 * resume. The full list is grouped by MyMagazinesFragment helpers into a map, and the page shown
 * is the entry keyed by pager position plus one. Item clicks go to a listener taken from the
 * constructor, the parent fragment or the activity.
 */
package com.jaldatix.storyboardKIWI.fragments;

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
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.FavoriteArticleAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;

public class ArticleFavoriteFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String UPDATE_CONTENT_INTENT_FILTER = "com.jaldatix.storyboard1.fragments.ArticleFavoriteFragment.UpdateContentReceiver";
    /**
     * Holds the arguments captured in onCreateView. When it is null, setupContent does nothing and
     * the grid gets no adapter.
     */
    Bundle bundle;
    private FavoriteArticleAdapter favoriteAdapter;
    private GridView favoriteGv;
    private List<ArticleDTO> favoriteArticlesList;
    private List<MagazineDetailDto> favoriteMagazinesList;
    private OnMyMagazineContentClickListner mListner;
    private boolean isMagazine;

    /**
     * Android re-creates fragments through this no-argument constructor. The listener is then null
     * and is looked up at click time instead.
     */
    public ArticleFavoriteFragment() {
    }

    public ArticleFavoriteFragment(OnMyMagazineContentClickListner listner) {
        mListner = listner;
    }

    /**
     * The list and flag are stored directly. Without arguments, setupContent leaves them untouched
     * and sets no adapter.
     */
    public ArticleFavoriteFragment(List<MagazineDetailDto> magazineList, boolean isMagazine, OnMyMagazineContentClickListner listner, int detailPagerPos) {
        this.favoriteMagazinesList = magazineList;
        this.isMagazine = isMagazine;
        mListner = listner;
    }

    /**
     * Position and type are stored as arguments, which is the only path here that gives
     * setupContent something to read.
     */
    public static ArticleFavoriteFragment newInstance(int position, String type, OnMyMagazineContentClickListner listner) {
        ArticleFavoriteFragment f = new ArticleFavoriteFragment(listner);

        Bundle args = new Bundle();
        args.putInt("currentPos", position);
        args.putString("currentType", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_magazine_main, container, false);
        initView(view);
        // The arguments are read here, and setupContent runs later in onResume, after the grid
        // view exists.
        bundle = getArguments();
        return view;
    }

    @Override
    public void onResume() {
        // Reloading before super.onResume means each return to the page reflects the latest saved
        // favorites, history or downloads.
        setupContent();
        super.onResume();
        if (KIWIConstants.enableRecordScreen)
            setScreenView();
    }


    private void setScreenView() {
        FirebaseAnalytics fbAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, this.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        fbAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    private void initView(View view) {
        favoriteGv = (GridView) view.findViewById(R.id.favorite_article_gv);
        favoriteGv.setOnItemClickListener(this);
    }

    private void setupContent() {
        if (bundle != null) {
            int pagerPos = bundle.getInt("currentPos");
            String type = bundle.getString("currentType");
            // The type is compared case-insensitively. mag switches the fragment into magazine
            // mode and every other type switches to article mode.
            if (type.equalsIgnoreCase("mag"))
                isMagazine = true;
            else
                isMagazine = false;
            if (type.equalsIgnoreCase("fav")) {
                List<ArticleDTO> favoriteArticlesList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
                if (favoriteArticlesList != null && favoriteArticlesList.size() > 0) {
                    HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticles = MyMagazinesFragment.getFavoriteArticles(3, favoriteArticlesList);
                    if (this.favoriteArticlesList != null)
                        this.favoriteArticlesList.clear();
                    else
                        this.favoriteArticlesList = new ArrayList<ArticleDTO>();
                    // The entry keyed by pagerPos + 1 replaces the list just cleared or created.
                    // For example, pager position 0 reads key 1, and a missing key leaves the
                    // field null.
                    this.favoriteArticlesList = favoriteArticles.get(pagerPos + 1);
                } else {
                    this.favoriteArticlesList = new ArrayList<ArticleDTO>();
                }
            } else if (type.equalsIgnoreCase("his")) {
                // The his type reads the stored articles of a single fixed category name, not a
                // history list.
                List<ArticleDTO> articles = FileUtility.getArticleByCategoryResponse(Core.getInstance().getCoreSetup().getAppContext(), "Laatste Nieuws");
                if (articles != null && articles.size() > 0) {
                    HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticles = MyMagazinesFragment.getFavoriteArticles(3, articles);
                    if (this.favoriteArticlesList != null)
                        this.favoriteArticlesList.clear();
                    else
                        this.favoriteArticlesList = new ArrayList<>();
                    this.favoriteArticlesList = favoriteArticles.get(pagerPos + 1);
                } else {
                    this.favoriteArticlesList = new ArrayList<ArticleDTO>();
                }
            } else if (type.equalsIgnoreCase("mag")) {
                List<MagazineDetailDto> magazineList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
                if (magazineList != null && magazineList.size() > 0) {
                    HashMap<Integer, ArrayList<MagazineDetailDto>> favoriteMags = MyMagazinesFragment.getFavoriteMagazines(3, magazineList);
                    if (this.favoriteMagazinesList != null)
                        this.favoriteMagazinesList.clear();
                    else
                        this.favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
                    this.favoriteMagazinesList = favoriteMags.get(pagerPos + 1);
                } else {
                    this.favoriteMagazinesList = new ArrayList<MagazineDetailDto>();
                }
            }
            // In magazine mode, the adapter always receives the magazine list and the mode flag.
            // Article mode builds an adapter only when this page's list exists.
            if (isMagazine)
                favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteMagazinesList, isMagazine);
            else {
                if (favoriteArticlesList != null)
                    favoriteAdapter = new FavoriteArticleAdapter(getActivity(), favoriteArticlesList);
            }
            // When no new adapter was built on this pass, the one from an earlier resume, if any,
            // is attached again.
            if (favoriteAdapter != null) {
                favoriteGv.setAdapter(favoriteAdapter);
                favoriteAdapter.notifyGrid();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The lookup tries the constructor's listener first, then the parent fragment, then the
        // activity, and the result is kept for later clicks. If none implements the interface,
        // clicks are ignored.
        if (mListner == null && getParentFragment() instanceof OnMyMagazineContentClickListner)
            mListner = (OnMyMagazineContentClickListner) getParentFragment();
        else if (mListner == null && getActivity() instanceof OnMyMagazineContentClickListner)
            mListner = (OnMyMagazineContentClickListner) getActivity();
        if (mListner == null)
            return;
        // A magazine click passes that item's id and no list. An article click passes the whole
        // page list with id 0, leaving the receiver to use the position.
        if (isMagazine)
            mListner.onMyMagazineContentClickListner(isMagazine, position, null, favoriteMagazinesList.get(position).id);
        else
            mListner.onMyMagazineContentClickListner(isMagazine, position, favoriteArticlesList, 0L);
    }

}
