/*
 * Lists favorited magazine pages in a grid and lets the user delete a selection of them. It runs
 * in two modes. With arguments it uses the account layout and, when isFromAccount is set, loads
 * the favorites of all editions together with their stored thumbnails. Without arguments it uses
 * the reader layout and loads only the favorite page numbers of MuPDFActivity's current edition.
 * Both modes reduce entries to "editionId_pageIndex" keys that feed MyFavoritePagesAdapter. The
 * static deleteFavPagesIndex list of such keys drives the deselect button and the removals it
 * performs before the grid is reloaded.
 */
package nl.jaldatix.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.adapters.MyFavoritePagesAdapter;
import nl.jaldatix.utility.BaseFileUtility;

public class MyFavoritePagesFragment extends Fragment {

    /**
     * Copied from ReaderConstants when the fragment is constructed, so the flag value and the
     * array reference used here are the ones current at that moment.
     */
    private boolean fontChangeCore = ReaderConstants.FontChangeReader;
    private String[] fontsListCore = ReaderConstants.FontsListReader;

    View layout;
    MyFavoritePagesAdapter adapter;
    public Context mContext;
    boolean isFromAccount = false;
    GridView gv_my_favorite_pages;
    ImageButton ib_page_back;
     public LinearLayout ll_pages_topbar;
    /**
     * Static so the static checkDeselectVisibility can reach it; every onCreateView overwrites it,
     * so it holds the view of the most recently created fragment.
     */
    public static TextView tv_deselect_fav_pages;
    TextView tv_no_fav_pages;
    RecyclerView rv_my_favorite_pages;
    List<Integer> myFavPages = new ArrayList<>();
    /**
     * Static list of "editionId_pageIndex" keys marked for removal, shared by every instance; the
     * deselect button deletes each listed page and then empties the list.
     */
    public static List<String> deleteFavPagesIndex = new ArrayList<>();
    /**
     * One key per grid cell in "editionId_pageIndex" form, handed to the adapter together with
     * allmyFavPageThumbs.
     */
    List<String> myFavPagesIndex = new ArrayList<>();
    List<byte[]> myFavPageThumbs = new ArrayList<>();
    /**
     * Thumbnails collected in account mode only; on the reader path it is cleared and stays empty.
     */
    List<byte[]> allmyFavPageThumbs = new ArrayList<>();
    /**
     * Distinct edition IDs of the loaded account favorites, each added once.
     */
    List<String> allFavPageEditionID = new ArrayList<>();
    TextView tv_heading;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if(getArguments() != null) {
            layout = inflater.inflate(R.layout.fragment_my_favorite_pages, container, false);
            gv_my_favorite_pages = layout.findViewById(R.id.gv_my_favorite_pages);
            tv_no_fav_pages = layout.findViewById(R.id.tv_no_fav_pages);
            ib_page_back = layout.findViewById(R.id.ib_page_back);
            ll_pages_topbar = layout.findViewById(R.id.ll_pages_topbar);
            tv_deselect_fav_pages = layout.findViewById(R.id.tv_deselect_fav_pages);
            // The top bar starts hidden and is shown again below only when isFromAccount is true.
            ll_pages_topbar.setVisibility(View.GONE);
            myFavPages = new ArrayList<>();

            if (getArguments() != null) {
                // A missing key yields false, which makes the load below use the reader's current
                // edition instead of all favorites.
                isFromAccount = getArguments().getBoolean("isFromAccount", false);
                Log.d("mytag", "isFromAccount: " + isFromAccount);
            }
        }else {

            layout = inflater.inflate(R.layout.fragment_my_favorite_pages_reader, container, false);
            gv_my_favorite_pages = layout.findViewById(R.id.gv_my_favorite_pages);
            tv_no_fav_pages = layout.findViewById(R.id.tv_no_fav_pages);
            ib_page_back = layout.findViewById(R.id.ib_page_back);
            tv_heading = layout.findViewById(R.id.tv_heading);
            ll_pages_topbar = layout.findViewById(R.id.ll_pages_topbar);
            tv_deselect_fav_pages = layout.findViewById(R.id.tv_deselect_fav_pages);

            // In the reader layout the deselect label starts hidden; checkDeselectVisibility below
            // decides its final state.
            tv_deselect_fav_pages.setVisibility(View.GONE);
            ll_pages_topbar.setVisibility(View.GONE);
            myFavPages = new ArrayList<>();
        }
        // Fonts are applied when at least one font path is configured; textBold reads index 1,
        // so the heading is set in bold only when a second path exists and tv_heading was found.
        if ((fontChangeCore) && (fontsListCore.length > 0)) {
            if(fontsListCore.length >= 1){
                textRegular(tv_no_fav_pages);
                if (fontsListCore.length > 1 && tv_heading != null) {
                    textBold(tv_heading);
                }
                textRegular(tv_deselect_fav_pages);
            }
        }

        // Tablets hide the back button, phones show it.
        if (ReaderConstants.isTablet(getActivity())){
            ib_page_back.setVisibility(View.GONE);
        }else {
            ib_page_back.setVisibility(View.VISIBLE);
        }
        if(isFromAccount){
            ll_pages_topbar.setVisibility(View.VISIBLE);
        }else {
            ll_pages_topbar.setVisibility(View.GONE);
        }
        // checkDeselectVisibility runs after the load, so its choice based on pending keys
        // overrides the hiding that setPagesAdapter does for an empty list.
        getMyFavoritePages();
        checkDeselectVisibility();

        ib_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Delegates to the host activity's own back handling.
               getActivity().onBackPressed();
            }
        });

        tv_deselect_fav_pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Nothing happens while no keys are pending.
                    if(deleteFavPagesIndex.size() > 0){
                      Log.d("mytag", "deleteFavPagesIndex: "+deleteFavPagesIndex);
                        // removePagesFromFavorite reads deleteFavPagesIndex.get(i), so the list
                        // must stay unchanged until this loop ends; it is cleared right after.
                        for (int i = 0; i < deleteFavPagesIndex.size(); i++){
                            removePagesFromFavorite(i);
                         }
                        // Pending keys are cleared so deleted pages are not processed again on a
                        // later tap; the display lists are emptied and rebuilt from storage by
                        // getMyFavoritePages.
                        deleteFavPagesIndex.clear();
                        myFavPages.clear();
                        myFavPagesIndex.clear();
                        myFavPageThumbs.clear();
                        allFavPageEditionID.clear();
                        allmyFavPageThumbs.clear();
                        getMyFavoritePages();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return layout;
    }

    /**
     * Removes one pending favorite. The key at index is split on "_" into edition ID and page
     * index, e.g. "812_4" gives edition 812 and page 4, and the stored bitmap and favorite entry
     * for that pair are deleted. A key without a second part or with non-numeric parts throws
     * before any removal; the exception is caught and logged, and the caller's loop goes on.
     */
    private void removePagesFromFavorite(int index) {
        try {
            String strIndex = deleteFavPagesIndex.get(index);
            String[] splitedStrIndex = strIndex.split("_");
            int pageSIndex = Integer.parseInt(splitedStrIndex[1]);
            int mEdition = Integer.parseInt(splitedStrIndex[0]);
            Log.d("mytag", "removePagesFromFavorite:mEdition: "+mEdition);
            // The bitmap is removed before the favorite entry; an exception in the first call
            // skips the second.
            BaseFileUtility.removeFavoritePageBmp(getActivity(), mEdition, pageSIndex);
            BaseFileUtility.removeFavoritePage(getActivity(), mEdition, pageSIndex);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Loads a typeface from the app assets by path and applies it; a failing load is logged and
     * the view keeps its current font.
     */
    private void setFont(TextView button, String fontPath) {
        try {
            Log.d("mytag", "setFont: Reader:" + button.getId());

            button.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontPath));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setFont: EXC: ");
        }
    }
    /**
     * Uses the second configured path, so callers must make sure fontsListCore has at least two
     * entries.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[1]));
    }
    /**
     * Uses the first configured path, loaded through mContext's assets, so mContext must be set
     * before onCreateView applies fonts.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(mContext.getAssets(), fontsListCore[0]));
    }

    /**
     * Rebuilds the grid data from storage. All five lists are emptied first and then filled from
     * one of two sources depending on isFromAccount. setPagesAdapter then shows either the grid or
     * the empty-state text. Any exception is caught and logged.
     */
    private void getMyFavoritePages() {
        try {
            myFavPages.clear();
            myFavPagesIndex.clear();
            myFavPageThumbs.clear();
            allmyFavPageThumbs.clear();
            allFavPageEditionID.clear();

            if(isFromAccount){
                // Each map key is an edition-prefixed key and each value is that key's thumbnail
                // list. The loop appends every value list to allmyFavPageThumbs in map iteration
                // order, keeps each key once in myFavPagesIndex and each edition ID once in
                // allFavPageEditionID, and empties the returned map entry by entry.
                HashMap<String, List<byte[]>> allfavoriePagesMap = BaseFileUtility.getAllFavoritePagesBmpHashMap(getActivity());
                if(allfavoriePagesMap != null){
                    Log.d("mytag", "allfavoriePagesMap:All "+allfavoriePagesMap.size());
                    Iterator<Map.Entry<String, List<byte[]> >> iterator = allfavoriePagesMap.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String, List<byte[]>> entry = iterator.next();
                        String uniqueKey = entry.getKey();
                         // The text before the first "_" is the edition ID, e.g. "812_4" gives
                         // "812"; a key without "_" yields the whole key.
                         String keyEid = uniqueKey.split("_")[0];
                        List<byte[]> editionPages = entry.getValue();
                        allmyFavPageThumbs.addAll(editionPages);
                        if (!myFavPagesIndex.contains(uniqueKey)) {
                            myFavPagesIndex.add(uniqueKey);
                        }
                        Log.d("mytag", "getMyFavoritePages: it loop editionPages:"+editionPages.size());
                        Log.d("mytag", "getMyFavoritePages: it loop allmyFavPageThumbs:"+allmyFavPageThumbs.size());
                        Log.d("mytag", "Favorite Pages List Loop myFavPagesIndex:"+myFavPagesIndex.size());
                         Log.d("mytag", "Favorite Pages List Loop myFavPagesIndex:"+myFavPagesIndex);

                         if (!allFavPageEditionID.contains(keyEid)) {
                            allFavPageEditionID.add(String.valueOf(keyEid));
                        }

                        iterator.remove(); // avoids a ConcurrentModificationException
                    }
                    Log.d("mytag", "getMyFavoritePages: allmyFavPageThumbs:"+allmyFavPageThumbs.size());
                    Log.d("mytag", "getMyFavoritePages: allFavPageEditionID:"+allFavPageEditionID.size());
                    Log.d("mytag", "getMyFavoritePages: allFavPageEditionID:"+allFavPageEditionID);
                }

                if (allmyFavPageThumbs != null) {
                    Log.d("mytag", "Favorite Pages List:"+myFavPagesIndex.size());
                    setPagesAdapter();
                } else {
                    gv_my_favorite_pages.setVisibility(View.GONE);
                    tv_no_fav_pages.setVisibility(View.VISIBLE);
                    Log.d("mytag", "List is null:");
                }
            }else {
                myFavPagesIndex.clear();
                // Reader mode reads the edition held statically by MuPDFActivity, so only that
                // edition's favorites are shown.
                String editionID = String.valueOf(MuPDFActivity.mEdition.ID);
                // myFavPages is replaced by the returned list; allmyFavPageThumbs was cleared
                // above and stays empty on this path.
                myFavPages = BaseFileUtility.getFavoritePagesList(getActivity(), editionID);
                Log.d("mytag", "getMyFavoritePages: myFavPages:"+myFavPages);

                // Keys are "editionId_pageIndex", the form the adapter and the removal split.
                for (int i = 0; i < myFavPages.size(); i++) {
                    // For edition "812" with pages [3, 7] this yields "812_3" and "812_7".
                    myFavPagesIndex.add(editionID + "_" + myFavPages.get(i));
                }
                Log.d("mytag", "getMyFavoritePages: myFavPagesIndex:"+myFavPagesIndex);

               if (myFavPagesIndex != null) {
                    Log.d("mytag", "Favorite Pages List:"+myFavPagesIndex.size());
                    setPagesAdapter();
                } else {
                    gv_my_favorite_pages.setVisibility(View.GONE);
                    tv_no_fav_pages.setVisibility(View.VISIBLE);
                   Log.d("mytag", "List is null:");
                }
            }



        }catch (Exception e){

            e.printStackTrace();
            Log.d("mytag", "getMyFavoritePages: EXC:"+e);
        }
    }

    /**
     * An empty key list hides the grid and the deselect label and shows the no-favorites text;
     * otherwise a new adapter is built over the current lists on every call.
     */
    private void setPagesAdapter() {
        if (myFavPagesIndex.size() > 0) {
            gv_my_favorite_pages.setVisibility(View.VISIBLE);
            tv_no_fav_pages.setVisibility(View.GONE);
            adapter = new MyFavoritePagesAdapter(getActivity(), myFavPagesIndex, allmyFavPageThumbs, isFromAccount);
            gv_my_favorite_pages.setAdapter(adapter);
        }else {
            gv_my_favorite_pages.setVisibility(View.GONE);
            tv_no_fav_pages.setVisibility(View.VISIBLE);
            tv_deselect_fav_pages.setVisibility(View.GONE);
        }
    }


    /**
     * Static so it can be called without a fragment instance; it shows the deselect label while
     * any key is pending and hides it otherwise. It uses the static tv_deselect_fav_pages, so a
     * fragment view must have been created first.
     */
    public static void checkDeselectVisibility() {
        if(deleteFavPagesIndex.size() > 0){
            tv_deselect_fav_pages.setVisibility(View.VISIBLE);
        }else {
            tv_deselect_fav_pages.setVisibility(View.GONE);
        }
    }
}
