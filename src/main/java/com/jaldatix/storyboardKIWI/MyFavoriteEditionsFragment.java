/*
 * A fragment that shows favorite magazine editions in a two-column grid and lets the user remove a
 * selected set. onCreateView binds the views, resets the static selection list
 * deleteFavEditionsIndex, applies fonts, hides the back button on tablets, and loads favorites
 * through FileUtility. The selection list and the deselect TextView are static, so code outside
 * the fragment can add editions and call checkDeselectVisibility. Tapping the deselect text
 * removes each selected edition from storage and from the in-memory list, clears the selection and
 * reloads the grid.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.MyFavoriteEditionsAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

public class MyFavoriteEditionsFragment extends Fragment {

    View layout_2;
    RecyclerView rv_my_favorite_editions;
    ImageButton ib_back;
    TextView tv_no_fav_editions, tv_heading;
    /**
     * Static reference to the deselect view of the most recently created instance;
     * checkDeselectVisibility depends on it.
     */
    static TextView tv_deselect_fav_editions;
    List<MagazineDetailDto> myFavoriteEditionsList;
    /**
     * Holds the selected MagazineDetailDto objects themselves, not positions; public and static,
     * so it is shared across instances.
     */
    public static List<MagazineDetailDto> deleteFavEditionsIndex;
    private boolean fontChangeManual                = KIWIConstants.FontChangeCore;
    private String[] fontsList                      = KIWIConstants.FontsListCore;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       layout_2 = inflater.inflate(R.layout.my_favorite_editions_layout, container, false);
        rv_my_favorite_editions         = (RecyclerView)layout_2.findViewById(R.id.rv_my_favorite_editions);
        ib_back          = (ImageButton)layout_2.findViewById(R.id.ib_eback);
        tv_no_fav_editions    = (TextView)layout_2.findViewById(R.id.tv_no_fav_editions);
        tv_heading        = (TextView)layout_2.findViewById(R.id.tv_heading);
        tv_deselect_fav_editions   = (TextView)layout_2.findViewById(R.id.tv_deselect_fav_editions);
        rv_my_favorite_editions.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // Reset on every view creation, so a selection never carries over into a new view.
        deleteFavEditionsIndex                 = new ArrayList<MagazineDetailDto>();
        // Fonts are applied only when enabled; textBold reads the second asset entry.
        if (fontChangeManual &&fontsList.length>0){
            textRegular(tv_deselect_fav_editions);
            textRegular(tv_no_fav_editions);
            textBold(tv_heading);
        }
        if (CommonUtility.isTablet(getActivity())){
            ib_back.setVisibility(View.GONE);
        }else {
            ib_back.setVisibility(View.VISIBLE);
        }
       // Placeholder; getAllFavEditions replaces it with the stored list, which may be null.
       myFavoriteEditionsList = new ArrayList<MagazineDetailDto>();
       getAllFavEditions();

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

       tv_deselect_fav_editions.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // With an empty selection, a tap does nothing.
               if (deleteFavEditionsIndex.size()>0){
                   Log.d("mytag", "favEditionsIndex: "+deleteFavEditionsIndex.size());
                   // removeEditionFromFavorite reads entry i without shrinking the selection, so
                   // with 2 selected, i runs 0 and 1 before the clear.
                   for(int i=0;i<deleteFavEditionsIndex.size();i++) {
                       removeEditionFromFavorite(i);
                   }
                   deleteFavEditionsIndex.clear();
                   // Reloads from storage; the deselect text's visibility changes here only if the
                   // list comes back empty or null.
                   getAllFavEditions();
               }
           }
       });
        // Runs after the listeners are attached; the selection was just emptied, so the deselect
        // text starts hidden.
        checkDeselectVisibility();
       return layout_2;
    }

    /**
     * Requires onCreateView to have run at least once; before that, both static fields are null.
     */
    public static void checkDeselectVisibility(){
        if (deleteFavEditionsIndex.size()>0){
            tv_deselect_fav_editions.setVisibility(View.VISIBLE);
        }else {
            tv_deselect_fav_editions.setVisibility(View.GONE);
        }
    }

    private void getAllFavEditions() {
        myFavoriteEditionsList = FileUtility.getFavoriteMagazinesList(getActivity());
        // A null list and an empty list both hide the grid and the deselect text and show the
        // no-favorites message.
        if (myFavoriteEditionsList !=null){
            Log.d("mytag", "myFavoriteEditionsList: "+myFavoriteEditionsList.size());
            if (myFavoriteEditionsList.size()>0){
                rv_my_favorite_editions.setVisibility(View.VISIBLE);
                tv_no_fav_editions.setVisibility(View.GONE);
                // A new adapter is built on every load.
                MyFavoriteEditionsAdapter adapter = new MyFavoriteEditionsAdapter(getActivity(),myFavoriteEditionsList);
                rv_my_favorite_editions.setAdapter(adapter);
            }else {
                rv_my_favorite_editions.setVisibility(View.GONE);
                tv_no_fav_editions.setVisibility(View.VISIBLE);
                tv_deselect_fav_editions.setVisibility(View.GONE);
            }
        }else {
            rv_my_favorite_editions.setVisibility(View.GONE);
            tv_no_fav_editions.setVisibility(View.VISIBLE);
            tv_deselect_fav_editions.setVisibility(View.GONE);
            Log.d("mytag", "No Editions available..! ");
        }
    }

    private void removeEditionFromFavorite(int val){
        Log.d("mytag", "removeEditionFromFavorite: "+val);
        MagazineDetailDto cdto = deleteFavEditionsIndex.get(val);
        // Removes the edition from persistent favorites first, then from the in-memory list.
        FileUtility.removeFavoriteMagazine(getActivity(),cdto);
        // List.remove uses equals and drops only the first matching element; if none matches, the
        // list is unchanged.
        myFavoriteEditionsList.remove(cdto);
    }
    private void textRegular(TextView newText){
        Typeface mFont2 = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        newText.setTypeface(mFont2);
    }

    private void textBold(TextView newText){
        Typeface mFont2 = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        newText.setTypeface(mFont2);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }
    private void recordScreenView() {
        // Nothing is logged unless the flag in KIWIConstants is on.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle screenParams = new Bundle();
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Favorite Editions Screen");
            screenParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenParams);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
