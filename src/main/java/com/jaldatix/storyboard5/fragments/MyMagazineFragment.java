/*
 * Shows three horizontally paged sections of magazines (downloaded, favorite and pinpoint). Each
 * section's list is read through FileUtility and split into pages of two by getFavoriteMagazines.
 * setMyMagazineContent builds all three sections on every resume, and again when an adapter
 * reports a removal through onRemoveClicked. When a list is null or empty, its section is hidden
 * and a no-items text is shown instead. The remove button toggles the shared static
 * isRemoveEnabled flag, and setListContent then tells each existing adapter, by index 0, 1 or 2,
 * to refresh its remove buttons.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard5.R;
import com.jaldatix.storyboard5.adapters.MyMagazineAdapter;
import com.jaldatix.storyboard5.listener.OnRemoveButtonClickListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMagazineFragment extends Fragment implements View.OnClickListener, OnRemoveButtonClickListener {

    private ViewPager myMagazineVp, myFavoriteVp, myPinpointsVp;
    /**
     * Pages built by the most recent getFavoriteMagazines call, keyed from 1; only its entry count
     * is handed to the adapters, together with a category tag.
     */
    private HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap;
    private CirclePageIndicator magazineIndicator, favoriteIndicator, pinpointIndicator;
    private TextView noMagazinesTv, noFavoritesTv, noPinpointsTv, myPinpointPageCountTv;
    private RelativeLayout magazinesRl, favoritesRl, pinpointsRl;
    private Button removeButton;
    private MyMagazineAdapter myMagazineAdapter, myFavoriteAdapter, myPinpointAdapter;
    /**
     * Reused for all three categories in turn, so after setMyMagazineContent or setListContent it
     * refers to the pinpoint list.
     */
    private List<MagazineDetailDto> favoriteMagazineList;

    /**
     * Static so it can be read without a reference to this fragment; reset to false whenever the
     * view is built and flipped by the remove button.
     */
    public static boolean isRemoveEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myMagazineView = inflater.inflate(R.layout.fragment_my_magazine1, container, false);

        initView(myMagazineView);
        setListener();

        return myMagazineView;
    }

    private void initView(View myMagazineView) {
        myMagazineVp = (ViewPager) myMagazineView.findViewById(R.id.my_magazine_vp);
        myFavoriteVp = (ViewPager) myMagazineView.findViewById(R.id.my_favorite_vp);
        myPinpointsVp = (ViewPager) myMagazineView.findViewById(R.id.my_pinpoints_vp);

        magazineIndicator = (CirclePageIndicator) myMagazineView.findViewById(R.id.magazine_indicator);
        favoriteIndicator = (CirclePageIndicator) myMagazineView.findViewById(R.id.favorite_indicator);
        pinpointIndicator = (CirclePageIndicator) myMagazineView.findViewById(R.id.pinpoint_indicator);

        noMagazinesTv = (TextView) myMagazineView.findViewById(R.id.no_magazines_tv);
        noFavoritesTv = (TextView) myMagazineView.findViewById(R.id.no_favorites_tv);
        noPinpointsTv = (TextView) myMagazineView.findViewById(R.id.no_pinpoints_tv);

        magazinesRl = (RelativeLayout) myMagazineView.findViewById(R.id.my_magazines_rl);
        favoritesRl = (RelativeLayout) myMagazineView.findViewById(R.id.my_favorites_rl);
        pinpointsRl = (RelativeLayout) myMagazineView.findViewById(R.id.my_pinpoints_rl);

        removeButton = (Button) myMagazineView.findViewById(R.id.remove_btn);
        myPinpointPageCountTv = (TextView) myMagazineView.findViewById(R.id.my_pinpoints_page_tv);
        
        ((CoreChildActivity) getActivity()).findViewById(R.id.action_drawer_show).setVisibility(View.GONE);
        
        isRemoveEnabled = false;
    }

    private void setListener() {
        removeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Rebuilding here, before super.onResume, re-reads all three lists each time the fragment
        // comes back to the foreground, so the pagers show the current lists rather than those
        // from the first build.
        setMyMagazineContent();
        super.onResume();
    }

    private void setMyMagazineContent() {
        // set for download Magazines
        favoriteMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
        // A null or empty list takes the else branch, which shows the no-magazines text and makes
        // the section INVISIBLE, so the section keeps its space in the layout.
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            // Get the received Magazine List in MAP with key as index.
            magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
            magazinesRl.setVisibility(View.VISIBLE);
            noMagazinesTv.setVisibility(View.GONE);
            // This is the number of pages of two: for example, 5 downloaded magazines give 3 pages
            // and 4 give 2.
            int listMapSize = magazineMap.entrySet().size();
            myMagazineAdapter = new MyMagazineAdapter((getChildFragmentManager()), listMapSize, "magazine", this);
            myMagazineVp.setAdapter(myMagazineAdapter);

            // The dot indicator is attached and shown only when there are at least two pages; a
            // single page hides it.
            if (listMapSize > 1) {
                magazineIndicator.setViewPager(myMagazineVp);
                magazineIndicator.setVisibility(View.VISIBLE);
            } else {
                magazineIndicator.setVisibility(View.GONE);
            }
        } else {
            noMagazinesTv.setVisibility(View.VISIBLE);
            magazinesRl.setVisibility(View.INVISIBLE);
        }

        // The list is emptied before the field is pointed at the next category's list.
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            favoriteMagazineList.clear();
        }
        
        // set for Favorite Magazines
        favoriteMagazineList = FileUtility.getFavoriteMagazinesList(getActivity());
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
            favoritesRl.setVisibility(View.VISIBLE);
            noFavoritesTv.setVisibility(View.GONE);
            int listMapSize = magazineMap.entrySet().size();

            myFavoriteAdapter = new MyMagazineAdapter((getChildFragmentManager()), listMapSize, "favorite", this);
            myFavoriteVp.setAdapter(myFavoriteAdapter);

            if (listMapSize > 1) {
                favoriteIndicator.setViewPager(myFavoriteVp);
                favoriteIndicator.setVisibility(View.VISIBLE);
            } else {
                favoriteIndicator.setVisibility(View.GONE);
            }

        } else {
            noFavoritesTv.setVisibility(View.VISIBLE);
            favoritesRl.setVisibility(View.INVISIBLE);
        }
        
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            favoriteMagazineList.clear();
        }
        
        // set for Pinpoints Magazines
        favoriteMagazineList = FileUtility.getPinpointMagazinesList(getActivity());
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            magazineMap = getFavoriteMagazines(2, favoriteMagazineList);
            pinpointsRl.setVisibility(View.VISIBLE);
            noPinpointsTv.setVisibility(View.GONE);
            int listMapSize = magazineMap.entrySet().size();

            myPinpointAdapter = new MyMagazineAdapter((getChildFragmentManager()), listMapSize, "pinpoint", this);
            myPinpointsVp.setAdapter(myPinpointAdapter);

            if (listMapSize > 1) {
                pinpointIndicator.setViewPager(myPinpointsVp);
                pinpointIndicator.setVisibility(View.VISIBLE);
            } else {
                pinpointIndicator.setVisibility(View.GONE);
            }
            
            // Pager positions are zero-based, so the label starts at Page 1 and onPageSelected
            // adds one; for example, position 2 shows Page 3.
            myPinpointPageCountTv.setText("Page " + 1);
            myPinpointsVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    myPinpointPageCountTv.setText("Page " + (position + 1));
                }
            });

        } else {
            noPinpointsTv.setVisibility(View.VISIBLE);
            pinpointsRl.setVisibility(View.INVISIBLE);
            // Clears any page label left over from an earlier build when the pinpoint list has
            // become empty.
            if (myPinpointPageCountTv != null) {
                myPinpointPageCountTv.setText("");
            }
        }
    }

    /**
     * This method will change the List to MAP with given size.
     * 
     * @param size
     *            : Number of magazines to be displayed in each view pager page.
     * @param magazineList
     *            : Magazine List to be converted into MAP.
     */
    public static HashMap<Integer, ArrayList<MagazineDetailDto>> getFavoriteMagazines(int size, List<MagazineDetailDto> magazineList) {
        HashMap<Integer, ArrayList<MagazineDetailDto>> magazineMap = new HashMap<Integer, ArrayList<MagazineDetailDto>>();
        ArrayList<MagazineDetailDto> tempList = new ArrayList<MagazineDetailDto>();

        // reminder becomes the number of items on the final partial page minus one. When the list
        // divides evenly it is -1, which can never equal the number of items left, so the second
        // branch never fires. size must be positive.
        int reminder = magazineList.size() % size;
        reminder--;

        // i counts items from 1 and j is the page key from 1. Trace for 5 items and size 2: at i=2
        // page 1 is stored, at i=4 page 2 is stored, and at i=5 reminder 0 equals 5-5, so the
        // single last item is stored as page 3. An empty list returns an empty map.
        for (int i = 1, j = 1; i <= magazineList.size(); i++) {
            tempList.add(magazineList.get(i - 1));
            if (i % size == 0) {
                magazineMap.put(j, tempList);

                // A fresh list is needed because the map keeps the stored list by reference.
                tempList = new ArrayList<MagazineDetailDto>();
                j++;
            } else if (reminder == (magazineList.size() - i)) {
                if (reminder == 0) {
                    magazineMap.put(j, tempList);
                    tempList = new ArrayList<MagazineDetailDto>();
                }

                if (reminder >= 1) {
                    reminder--;
                }
            }
        }

        return magazineMap;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.remove_btn:
            // The button's own text serves as the toggle state, switching between the remove and
            // clear strings.
            if (removeButton.getText().toString().equals(getActivity().getString(R.string.remove))) {
                isRemoveEnabled = true;
                removeButton.setText(getString(R.string.clear));
            } else if (removeButton.getText().toString().equals(getActivity().getString(R.string.clear))) {
                isRemoveEnabled = false;
                removeButton.setText(getString(R.string.remove));
            }

            // Only notifies the existing adapters; the pagers and page counts are not rebuilt
            // here.
            setListContent();

            break;
        }
    }

    private void setListContent() {
        // set for download Magazines
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList = FileUtility.getDownloadedMagazineList(getActivity());
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            if (myMagazineAdapter != null) {
                // Indices 0, 1 and 2 tell notifyRemoveButton which category is being refreshed:
                // downloaded, favorite or pinpoint.
                myMagazineAdapter.notifyRemoveButton(0);
            }
        } else {
            // Only the no-items text is changed here; the section's layout visibility stays as
            // setMyMagazineContent left it.
            noMagazinesTv.setVisibility(View.VISIBLE);
        }

        // set for Favorite Magazines
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList = FileUtility.getFavoriteMagazinesList(getActivity());
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            if (myFavoriteAdapter != null) {
                myFavoriteAdapter.notifyRemoveButton(1);
            }
        } else {
            noFavoritesTv.setVisibility(View.VISIBLE);
        }

        // set for Pinpoints Magazines
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            favoriteMagazineList.clear();
        }
        favoriteMagazineList = FileUtility.getPinpointMagazinesList(getActivity());
        if (favoriteMagazineList != null && favoriteMagazineList.size() > 0) {
            if (myPinpointAdapter != null) {
                myPinpointAdapter.notifyRemoveButton(2);
            }
        } else {
            noPinpointsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRemoveClicked() {
        // The adapters receive this fragment as their listener. After a removal, all three
        // sections are rebuilt so their page counts and indicators match the shorter lists.
        setMyMagazineContent();
    }
}
