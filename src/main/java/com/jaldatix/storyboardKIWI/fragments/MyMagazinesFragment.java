/*
 * Shows the user's saved reading: favourite articles, reading history and downloaded magazines,
 * each read again from FileUtility whenever the fragment resumes. Tablets get up to three paged
 * sections, each list split into pages of three by getFavoriteArticles or getFavoriteMagazines and
 * shown through a MyMagazineAdapter ViewPager whose page clicks come back through
 * onMyMagazineContentClickListner. Phones get one AsymmetricGridView switched by a segmented tab
 * group; onCheckedChanged reloads the grid and sets isMagazine, which onItemClick then uses to
 * decide whether a clicked position indexes favoriteMagazineList or favoriteList. When
 * CoreConstant.DisableArticles is set, only magazines are shown on either layout.
 */
package com.jaldatix.storyboardKIWI.fragments;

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
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.AsymmetricAdapter;
import com.jaldatix.storyboardKIWI.adapters.MyMagazineAdapter;
import com.jaldatix.storyboardKIWI.interfaces.OnMyMagazineContentClickListner;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * Acts as its own listener for phone grid clicks, phone tab changes and tablet page clicks; which
 * of these are wired depends on the device check in setListener.
 */
public class MyMagazinesFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, OnMyMagazineContentClickListner {

    private AsymmetricGridView favoriteGv;
    private RadioButton btn_favorite, btn_history;
    private AsymmetricAdapter favoriteAdapter;
    private MyMagazineAdapter myArticleAdapter;
    private SegmentedGroup favoriteSg;
    /**
     * Running index handed out by getMoreItems; it only grows, so each load continues numbering
     * where the previous one stopped.
     */
    private int currentOffset = 0;
    private CustomFontTextView noFavoriteArtilcesTv;
    private CustomFontTextView noHistoryTv, noFavoriteMagazinesTv;
    /**
     * Whichever article list was loaded last, favourites or history; phone article clicks open the
     * detail view on this list.
     */
    private List<ArticleDTO> favoriteList;
    private List<MagazineDetailDto> favoriteMagazineList;
    /**
     * True while the phone grid shows magazines, so onItemClick reads favoriteMagazineList instead
     * of favoriteList.
     */
    private boolean isMagazine;

    private ViewPager myFavoriteVp, myHistoryVp, myMagazineVp;
    private CirclePageIndicator favoriteIndicator, historyIndicator, magazineIndicator;
    private LinearLayout section_articles, section_history, section_magazines;


    /**
     * Tablet pages of favourite articles keyed from 1, three per page; only the entry count is
     * passed to the adapter here.
     */
    private HashMap<Integer, ArrayList<ArticleDTO>> favoriteArticlesMap;
    private MyMagazineAdapter myHistoryAdapter;
    /**
     * Same paging for history articles and, below, for downloaded magazines.
     */
    private HashMap<Integer, ArrayList<ArticleDTO>> historyArticlesMap;
    private HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap;
    private MyMagazineAdapter myMagazineAdapter;

    public MyMagazinesFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // initView looks up the same ids whichever layout is inflated, so both layouts must define
        // them.
        if(CoreConstant.isBaseSecondry)
            view = inflater.inflate(R.layout.fragment_my_magazine_base_secondry, container, false);
        else
            view = inflater.inflate(R.layout.fragment_my_magazine, container, false);
        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext() , "myMagazinesScreen" , "MyMagazines");
        // Views must be bound before setListener, which attaches listeners to favoriteGv and
        // favoriteSg.
        initView(view);
        setListener();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is built here rather than in onCreateView, so every resume reads the lists from
        // storage again and picks up changes made elsewhere.
        final boolean isTablet= CommonUtility.isTablet(getActivity());
        setListContent(isTablet);
    }

    private void initView(View myMagazineView) {
        myFavoriteVp =(ViewPager)  myMagazineView.findViewById(R.id.my_favorite_vp);
        myHistoryVp= (ViewPager) myMagazineView.findViewById(R.id.my_history_vp);
        myMagazineVp = (ViewPager)  myMagazineView.findViewById(R.id.my_magazine_vp);

        favoriteIndicator = (CirclePageIndicator) myMagazineView.findViewById(R.id.favorite_indicator);
        historyIndicator = (CirclePageIndicator) myMagazineView.findViewById(R.id.history_indicator);
        magazineIndicator = (CirclePageIndicator) myMagazineView.findViewById(R.id.magazine_indicator);

        noFavoriteArtilcesTv  = (CustomFontTextView) myMagazineView.findViewById(R.id.no_favorite_tv);
        noHistoryTv  = (CustomFontTextView) myMagazineView.findViewById(R.id.no_history_tv);
        noFavoriteMagazinesTv  = (CustomFontTextView) myMagazineView.findViewById(R.id.no_magazines_tv);

        favoriteGv = (AsymmetricGridView) myMagazineView.findViewById(R.id.article_gv);
        favoriteSg = (SegmentedGroup) myMagazineView.findViewById(R.id.favorite_sg);

        section_articles = (LinearLayout) myMagazineView.findViewById(R.id.section_favorite_articles);
        section_history = (LinearLayout) myMagazineView.findViewById(R.id.section_history_articles);
        section_magazines = (LinearLayout) myMagazineView.findViewById(R.id.section_magazines);

        btn_favorite = (RadioButton) myMagazineView.findViewById(R.id.favorite_btn);
        btn_history = (RadioButton) myMagazineView.findViewById(R.id.history_btn);
    }

    private void setListener() {
        // On tablets the grid and tab group get no listeners; clicks arrive from MyMagazineAdapter
        // pages through onMyMagazineContentClickListner instead.
        if(!CommonUtility.isTablet(getActivity())){
            favoriteGv.setOnItemClickListener(this);
            favoriteSg.setOnCheckedChangeListener(this);
        }
    }

    private void setListContent(boolean isTablet) {
        // Read once up front: the tablet branch pages it, and the phone default branch loads it
        // into the grid.
        favoriteList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());

        if(isTablet){
            if(CoreConstant.DisableArticles){
                section_articles.setVisibility(View.GONE);
                section_history.setVisibility(View.GONE);
            }
            else {
                if (favoriteList != null && favoriteList.size() > 0) {
                    // Pages of three; for 7 favourites this yields keys 1 to 3 holding 3, 3 and 1
                    // articles, so size is 3.
                    favoriteArticlesMap = getFavoriteArticles(3, favoriteList);
                    int size = favoriteArticlesMap.entrySet().size();
                    myArticleAdapter = new MyMagazineAdapter(getChildFragmentManager(),size, "fav", this);
                    myFavoriteVp.setAdapter(myArticleAdapter);
                    noFavoriteArtilcesTv.setVisibility(View.GONE);
                    // The page indicator only appears with two or more pages; a single page hides
                    // it.
                    if (size > 1) {
                        favoriteIndicator.setViewPager(myFavoriteVp);
                        favoriteIndicator.setVisibility(View.VISIBLE);
                    } else
                        favoriteIndicator.setVisibility(View.GONE);
                } else {
                    noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
                }
                // The favourites list is emptied and the field reused for the history list, so
                // after this branch favoriteList holds history.
                if(favoriteList!=null) {
                    favoriteList.clear();
                }
                favoriteList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
                if(favoriteList!=null && favoriteList.size()>0) {
                    historyArticlesMap = getFavoriteArticles(3, favoriteList);
                    int size = historyArticlesMap.entrySet().size();
                    myHistoryAdapter = new MyMagazineAdapter(getChildFragmentManager(),size, "his", this);
                    myHistoryVp.setAdapter(myHistoryAdapter);
                    noHistoryTv.setVisibility(View.GONE);
                    if (size > 1) {
                        historyIndicator.setViewPager(myHistoryVp);
                        historyIndicator.setVisibility(View.VISIBLE);
                    } else
                        historyIndicator.setVisibility(View.GONE);
                }else
                    noHistoryTv.setVisibility(View.VISIBLE);
            }
            // Magazines are shown on tablets even when articles are disabled, because this step
            // sits outside the DisableArticles check.
            favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance()
                    .getCoreSetup().getAppContext());

            if(favoriteMagazineList!=null && favoriteMagazineList.size()>0){
                magazineMap = getFavoriteMagazines(3, favoriteMagazineList);
                int size=magazineMap.entrySet().size();
                myMagazineAdapter = new MyMagazineAdapter(getChildFragmentManager(),size, "his", this);
                myMagazineVp.setAdapter(myMagazineAdapter);
                noFavoriteMagazinesTv.setVisibility(View.GONE);

                if (size>1)
                {
                    magazineIndicator.setViewPager(myMagazineVp);
                    magazineIndicator.setVisibility(View.VISIBLE);
                }
                else
                    magazineIndicator.setVisibility(View.GONE);
            }else
                noFavoriteMagazinesTv.setVisibility(View.VISIBLE);

            // Each listener logs its section's measured height after the next layout pass, then
            // removes itself so it fires once per resume.
            section_articles.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    section_articles.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.e("height","1=" +section_articles.getMeasuredHeight());

                }
            });

            section_history.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    section_history.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.e("height","2=" +section_history.getMeasuredHeight());

                }
            });


            section_magazines.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    section_magazines.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = section_magazines.getMeasuredHeight();

                    Log.e("height","3=" +height);

                    if(height>=366){
                        Log.e("height","here");
                    }

                }
            });

        }
        else{
            // With articles disabled, the phone hides both article tabs and shows only magazines;
            // isMagazine is set so onItemClick reads the magazine list.
            if(CoreConstant.DisableArticles){
                btn_history.setVisibility(View.GONE);
                btn_favorite.setVisibility(View.GONE);
                isMagazine = true;
                favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance()
                        .getCoreSetup().getAppContext());

                loadMagazineContent(favoriteMagazineList);
            }
            else {
                // On phones the checked tab is reloaded; the favourites tab is the default.
                int checkedId = favoriteSg.getCheckedRadioButtonId();
                // A resume keeps the tab the user had chosen; any other id, including no
                // selection, falls back to favourites using the list read at the top.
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
     * Builds one grid item per content entry, numbered from currentOffset; with currentOffset at
     * 0, a call for 4 gives indices 0 to 3 and leaves it at 4, so a later call for 2 gives 4 and
     * 5.
     */
    private List<AsymmetricGridItem> getMoreItems(int itemsInSection) {
        List<AsymmetricGridItem> items = new ArrayList<AsymmetricGridItem>();

        for (int i = 0; i < itemsInSection; i++) {
            items.add(new AsymmetricGridItem(1, 1, currentOffset + i));
        }

        currentOffset += itemsInSection;

        return items;
    }

    private void loadFavoriteContent(final List<ArticleDTO> contentList, boolean isFavorite) {
        // Null or empty input shows the shared empty-state text in place of the grid, worded for
        // favourites or history according to isFavorite.
        if (contentList == null || contentList.isEmpty()) {
            List<AsymmetricGridItem> items = new ArrayList<AsymmetricGridItem>();
            noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
            favoriteGv.setVisibility(View.GONE);

            if(isFavorite)
                noFavoriteArtilcesTv.setText(R.string.no_favorite_article);
            else
                noFavoriteArtilcesTv.setText(R.string.no_history);
        } else {
            noFavoriteArtilcesTv.setVisibility(View.GONE);
            favoriteGv.setVisibility(View.VISIBLE);
            // A new adapter, starting from an empty item list, replaces the old one on each load;
            // appendItems then adds one item per article.
            favoriteAdapter = new AsymmetricAdapter(getActivity(), favoriteGv, new ArrayList<AsymmetricGridItem>(), contentList, CommonUtility.isTablet(getActivity()), true);
            favoriteAdapter.appendItems(getMoreItems(contentList.size()));

            // Single column: the column count is requested before determineColumns, and both run
            // before setAdapter attaches the filled adapter.
            favoriteGv.setRequestedColumnCount(1);
            favoriteGv.determineColumns();
            favoriteGv.setAdapter(favoriteAdapter);
        }
    }

    private void loadMagazineContent(final List<MagazineDetailDto> contentList) {
        // Reuses the article empty-state view and the same grid, with the magazine wording.
        if (contentList == null || contentList.isEmpty()) {
            List<AsymmetricGridItem> items = new ArrayList<AsymmetricGridItem>();
            noFavoriteArtilcesTv.setVisibility(View.VISIBLE);
            favoriteGv.setVisibility(View.GONE);
            noFavoriteArtilcesTv.setText(R.string.no_favorite_magazines);
        } else {
            noFavoriteArtilcesTv.setVisibility(View.GONE);
            favoriteGv.setVisibility(View.VISIBLE);
            // Same setup as loadFavoriteContent but built on the magazine list, with one more
            // boolean argument to the adapter.
            favoriteAdapter = new AsymmetricAdapter(getActivity(), favoriteGv, new ArrayList<AsymmetricGridItem>(), contentList, CommonUtility.isTablet(getActivity()), true,true);
            favoriteAdapter.appendItems(getMoreItems(contentList.size()));

            favoriteGv.setRequestedColumnCount(1);
            favoriteGv.determineColumns();
            favoriteGv.setAdapter(favoriteAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions line up with list indices because getMoreItems adds one item per entry in
        // list order; isMagazine picks which list the position is read from.
        if(isMagazine){
            long magazineId = favoriteMagazineList.get(position).id;
            String title = favoriteMagazineList.get(position).title;
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext() , "openfavoritemagazineButton" , title);
            CommonUtility.openMagazine(getActivity(), magazineId, CoreConstant.getMagazineFolder(),"0");
        }
        else{
            // Replaces the core container with article detail for favoriteList, favourites or
            // history depending on the last tab; addToBackStack lets back return here, where
            // onResume reloads the lists.
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext() , "openfavoritearticleButton" , "Open favorite article");
            ((CoreChildActivity)getActivity()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.core_container_fl, new ArticleDetailFragment(favoriteList, position, "", true))
                    .addToBackStack(null)
                    .commit();
        }

    }

    /*Reload the grid content for the selected tab */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab reads its list from storage again rather than reusing the last one; an id that
        // matches none of the three tabs changes nothing.
        if (checkedId == R.id.favorite_btn) {
            isMagazine=false;
            favoriteList = FileUtility.getFavArticlesList(Core.getInstance().getCoreSetup().getAppContext());
            loadFavoriteContent(favoriteList, true);
        } else if (checkedId == R.id.history_btn) {
            favoriteList = FileUtility.getHistoryArticlesList(Core.getInstance().getCoreSetup().getAppContext());
            isMagazine = false;
            loadFavoriteContent(favoriteList, false);
        }
        else if (checkedId == R.id.magazine_btn) {
            isMagazine = true;
            favoriteMagazineList = FileUtility.getDownloadedMagazineList(Core.getInstance()
                    .getCoreSetup().getAppContext());
            loadMagazineContent(favoriteMagazineList);
        }


    }

    @Override
    public void onMyMagazineContentClickListner(boolean isMagazine, int position , List<ArticleDTO> mylist , long magazineId) {
        // Tablet page callback: the magazine id and article list come from the caller, not from
        // this fragment's fields.
        if(isMagazine){
            CommonUtility.openMagazine(getActivity(), magazineId, CoreConstant.getMagazineFolder(),"0");
        }
        else{
            // Uses this fragment's own fragment manager, whereas the phone path goes through the
            // hosting CoreChildActivity's support manager; both target core_container_fl and add
            // to the back stack.
            getFragmentManager().beginTransaction()
                    .replace(R.id.core_container_fl, new ArticleDetailFragment(mylist, position, "", true))
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Splits the list into consecutive chunks of size elements, keyed 1, 2, 3 and so on; the last
     * chunk may be shorter. size must be positive, since zero makes % throw ArithmeticException,
     * and an empty list gives an empty map.
     */
    public static HashMap<Integer, ArrayList<ArticleDTO>> getFavoriteArticles(int size, List<ArticleDTO> articleList) {
        HashMap<Integer,ArrayList<ArticleDTO>> retVal = new HashMap<>();
        ArrayList<ArticleDTO> tempList=new ArrayList<>();
        int current = 1;
        // remainder starts at the distance from the first leftover element to the last and counts
        // down with it: for 8 items and size 3 it is 1, matching at i=7 (8-7=1, dropped to 0) and
        // at i=8 (8-8=0), where the 7th and 8th are stored under key 3. An evenly divided list
        // gives -1, which never matches.
        int remainder = (articleList.size() % size)-1;
        for (int i=1;i<=articleList.size();i++){
            tempList.add(articleList.get(i-1));
            // A full chunk is stored and the next key begins.
            if(i%size == 0){
                retVal.put(current,tempList);
                tempList = new ArrayList<>();
                current++;
            }
            else if(remainder==articleList.size()-i){
                // Reached only on the last element, storing the short tail chunk; current is not
                // advanced because nothing follows.
                if (remainder==0) {
                    retVal.put(current,tempList);
                    tempList = new ArrayList<>();
                }
                if(remainder>=1) {
                    remainder--;
                }
            }
        }
        return retVal;
    }

    /**
     * Same chunking as getFavoriteArticles, for magazines; for 2 magazines and size 3, remainder
     * is 1, drops to 0 at i=1, and at i=2 both magazines are stored under key 1.
     */
    public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(int size, List<MagazineDetailDto> articleList) {
        HashMap<Integer,ArrayList<MagazineDetailDto>> retVal = new HashMap<>();
        ArrayList<MagazineDetailDto> tempList=new ArrayList<>();
        int current = 1;
        int remainder = (articleList.size() % size)-1;
        for (int i=1;i<=articleList.size();i++){
            tempList.add(articleList.get(i-1));
            if(i%size == 0){
                retVal.put(current,tempList);
                tempList = new ArrayList<>();
                current++;
            }
            else if(remainder==articleList.size()-i){
                if (remainder==0) {
                    retVal.put(current,tempList);
                    tempList = new ArrayList<>();
                }
                if(remainder>=1) {
                    remainder--;
                }
            }
        }
        return retVal;
    }


}
