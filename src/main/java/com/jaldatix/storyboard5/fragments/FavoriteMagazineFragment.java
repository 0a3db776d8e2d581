/*
 * Shows one page of a magazine grid, choosing downloaded, favorite or pinpointed magazines by the
 * content type in its arguments and picking its page by the stored position. setupContent loads
 * the list for that type from FileUtility, groups it with MyMagazineFragment.getFavoriteMagazines,
 * and binds a fresh FavoriteMagazineAdapter to the grid. The arguments are read only in onResume.
 * On first creation, the setup run from onCreateView therefore finds no bundle and does nothing,
 * and the run in onResume fills the grid.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.FavoriteMagazineAdapter;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteMagazineFragment extends Fragment {

    private Bundle bundle;
    private GridView favoriteGv;
    private List<MagazineDetailDto> favoriteMagazinesList;
    public FavoriteMagazineAdapter favoriteAdapter;
    /**
     * Static, so every instance shares it and it holds the listener from the latest newInstance
     * call; unlike position and type, it is not kept in the arguments.
     */
    private static OnRemoveButtonClickListener removeListener;

    /**
     * Stores position and type under "currentPos" and "currentType", the keys that setupContent
     * reads back.
     */
    public static FavoriteMagazineFragment newInstance(int pos, String type, OnRemoveButtonClickListener
            listener) {


        FavoriteMagazineFragment fragment = new FavoriteMagazineFragment();
        Bundle args = new Bundle();
        args.putInt("currentPos", pos);
        args.putString("currentType", type);
        removeListener = listener;

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        initView(view);

        setupContent();

        return view;
    }

    private void initView(View view) {

        favoriteGv = (GridView) view.findViewById(R.id.favorite_article_gv);
    }

    /**
     * Does nothing until setupContent has created an adapter.
     */
    public void showRemoveButton() {
        if (favoriteAdapter != null) {
            favoriteAdapter.setRemoveButtonVisible();
        }
    }

    @Override
    public void onResume() {
        // The bundle must be set before setupContent runs, because setupContent skips all work
        // while it is null.
        bundle = getArguments();

        setupContent();

        super.onResume();
    }

    private void setupContent() {
        List<MagazineDetailDto> magazineList = null;

        if(bundle != null) {

            int currentPos = bundle.getInt("currentPos");
            String currentType = bundle.getString("currentType");
            if (currentType.equalsIgnoreCase("magazine")) {
                magazineList = FileUtility.getDownloadedMagazineList(getActivity());

                if (magazineList != null && magazineList.size() > 0) {

                    // The grouped map is read with key currentPos + 1, so pager position 0 takes
                    // group 1. If the map has no such key, get returns null and
                    // favoriteMagazinesList becomes null.
                    HashMap<Integer, ArrayList<MagazineDetailDto>> displaySort = MyMagazineFragment
                            .getFavoriteMagazines(2, magazineList);

                    // Empties the previous list object before the field is pointed at this page's
                    // list.
                    if (favoriteMagazinesList != null) {
                        favoriteMagazinesList.clear();

                    } else {
                        favoriteMagazinesList = new ArrayList<>();
                    }

                    favoriteMagazinesList = displaySort.get(currentPos + 1);
                } else {
                    favoriteMagazinesList = new ArrayList<>();
                }
            }

            // The three type checks are independent and case-insensitive; a type matching none
            // leaves favoriteMagazinesList as it was, which is null on first setup.
            if(currentType.equalsIgnoreCase("favorite")) {
                magazineList = FileUtility.getFavoriteMagazinesList(getActivity());

                if (magazineList != null && magazineList.size() > 0) {

                    HashMap<Integer, ArrayList<MagazineDetailDto>> displaySort =
                            MyMagazineFragment.getFavoriteMagazines(2, magazineList);

                    if (favoriteMagazinesList != null) {
                        favoriteMagazinesList.clear();

                    } else {
                        favoriteMagazinesList = new ArrayList<>();
                    }

                    favoriteMagazinesList = displaySort.get(currentPos + 1);
                } else {
                    favoriteMagazinesList = new ArrayList<>();
                }
            }

            if (currentType.equalsIgnoreCase("pinpoint")) {

                magazineList = FileUtility.getPinpointMagazinesList(getActivity());

                if (magazineList != null && magazineList.size() > 0) {

                    HashMap<Integer, ArrayList<MagazineDetailDto>> displaySort = MyMagazineFragment.
                            getFavoriteMagazines(2, magazineList);

                    if (favoriteMagazinesList != null) {
                        favoriteMagazinesList.clear();

                    } else {
                        favoriteMagazinesList = new ArrayList<>();
                    }

                    favoriteMagazinesList = displaySort.get(currentPos + 1);
                } else {
                    favoriteMagazinesList = new ArrayList<>();
                }
            }
            // A new adapter is built on every setup. If the source list was empty, an empty list
            // is passed.
            favoriteAdapter = new FavoriteMagazineAdapter(getActivity(), favoriteMagazinesList,
                    currentType, removeListener);
            // Attaching the new adapter replaces whatever adapter the grid held from an earlier
            // setup.
            favoriteGv.setAdapter(favoriteAdapter);
            favoriteAdapter.notifyGrid(favoriteMagazinesList);
        }
    }
}
