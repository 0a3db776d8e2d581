/*
 * A fragment that lists favorite articles and lets the user remove a selected set of them.
 * onCreateView binds the views, resets the static selection list deleteFavArticlesIndex, loads
 * favorites through BaseFileUtility, and shows the deselect text only while the selection is
 * non-empty. The selection list and the deselect TextView are static, so code outside the fragment
 * can fill the selection and call checkDeselectVisibility to update the screen. Tapping the
 * deselect text removes every selected article from storage and from the in-memory list, clears
 * the selection and reloads.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.MyFavoriteArticlesAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.utility.BaseFileUtility;

public class MyFavoriteArticlesFragment extends Fragment {
    View layout_2;
    List<ArticleDTO> myFavoriteArticlesList = new ArrayList<>();
    RecyclerView rv_my_favorite_articles;
    ImageButton ib_aback;
    TextView tv_no_fav_articles, tv_heading;
    /**
     * Static reference to the deselect view of the most recently created instance;
     * checkDeselectVisibility depends on onCreateView having set it.
     */
    static TextView tv_deselect_fav_articles;
    /**
     * Holds the selected ArticleDTO objects themselves, not positions; public and static, so it is
     * shared across instances.
     */
    public static List<ArticleDTO> deleteFavArticlesIndex;
    private boolean fontChangeManual                = KIWIConstants.FontChangeCore;
    private String[] fontsList                      = KIWIConstants.FontsListCore;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       layout_2 = inflater.inflate(R.layout.my_favorite_articles_layout, container, false);
       rv_my_favorite_articles         = (RecyclerView)layout_2.findViewById(R.id.rv_my_favorite_articles);
       ib_aback                                   = (ImageButton) layout_2.findViewById(R.id.ib_aback);
       tv_no_fav_articles                   = (TextView)layout_2.findViewById(R.id.tv_no_fav_articles);
       tv_heading                              = (TextView) layout_2.findViewById(R.id.tv_heading);
       tv_deselect_fav_articles       = (TextView)layout_2.findViewById(R.id.tv_deselect_fav_articles);
       rv_my_favorite_articles.setLayoutManager(new LinearLayoutManager(getActivity()));
       // Reset on every view creation, so a selection never carries over into a new view.
       deleteFavArticlesIndex                 = new ArrayList<>();
        if (CommonUtility.isTablet(getActivity())){
            ib_aback.setVisibility(View.GONE);
        }else {
            ib_aback.setVisibility(View.VISIBLE);
        }
       // Loads before checkDeselectVisibility, which then hides the deselect text because the
       // selection was just emptied.
       getFavoriteArticlesList();

        checkDeselectVisibility();
       // Fonts are applied only when enabled; textBold reads the second asset entry.
       if (fontChangeManual &&fontsList.length>0){
           textRegular(tv_deselect_fav_articles);
           textRegular(tv_no_fav_articles);
           textBold(tv_heading);
       }
       ib_aback.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               getActivity().onBackPressed();
           }
       });
       tv_deselect_fav_articles.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // With an empty selection, a tap does nothing.
               if (deleteFavArticlesIndex.size()>0){
                   Log.d("mytag", "favEditionsIndex: "+deleteFavArticlesIndex.size());
                   // removeArticleFromFavorite reads entry i but does not shrink the selection, so
                   // every entry is visited; with 3 selected, i runs 0, 1, 2 before the clear.
                   for(int i=0;i<deleteFavArticlesIndex.size();i++) {
                       removeArticleFromFavorite(i);
                   }
                   deleteFavArticlesIndex.clear();
                   // Reloads from storage, so the adapter is rebuilt from the updated favorites.
                   getFavoriteArticlesList();
                   // The selection is now empty, so this hides the deselect text.
                   checkDeselectVisibility();
               }
           }
       });
       return layout_2;
    }

    private void textRegular(TextView newText){
        Typeface mFont2 = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        newText.setTypeface(mFont2);
    }

    private void textBold(TextView newText){
        Typeface mFont2 = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        newText.setTypeface(mFont2);
    }

    private void getFavoriteArticlesList() {
        myFavoriteArticlesList = BaseFileUtility.getFavArticlesList(getActivity());
        // A null list and an empty list both hide the list and the deselect text and show the
        // no-favorites message.
        if (myFavoriteArticlesList != null) {
            if (myFavoriteArticlesList.size() > 0) {
                rv_my_favorite_articles.setVisibility(View.VISIBLE);
                tv_no_fav_articles.setVisibility(View.GONE);
                // A new adapter is built on every load.
                MyFavoriteArticlesAdapter adapter = new MyFavoriteArticlesAdapter(getActivity(), myFavoriteArticlesList);
                rv_my_favorite_articles.setAdapter(adapter);
            } else {
                rv_my_favorite_articles.setVisibility(View.GONE);
                tv_no_fav_articles.setVisibility(View.VISIBLE);
                tv_deselect_fav_articles.setVisibility(View.GONE);
            }
        }else {
            rv_my_favorite_articles.setVisibility(View.GONE);
            tv_no_fav_articles.setVisibility(View.VISIBLE);
            tv_deselect_fav_articles.setVisibility(View.GONE);
        }
    }

    /**
     * Requires onCreateView to have run at least once; before that, both static fields are null.
     */
    public static void checkDeselectVisibility(){
        if (deleteFavArticlesIndex.size()>0){
            tv_deselect_fav_articles.setVisibility(View.VISIBLE);
        }else {
            tv_deselect_fav_articles.setVisibility(View.GONE);
        }
    }

    private void removeArticleFromFavorite(int val){
        ArticleDTO dto = deleteFavArticlesIndex.get(val);
        // Removes the article from persistent favorites first, then from the in-memory list.
        BaseFileUtility.removeFavArticles(getActivity(),dto);
        // List.remove uses equals and drops only the first matching element; if none matches, the
        // list is unchanged.
        myFavoriteArticlesList.remove(dto);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle screenParams = new Bundle();
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Favorite Articles Screen");
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenParams);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
