/*
 * Acts as the main screen. After the parent onCreate, it asks the layout update listener from the
 * shared setup to fill a container with the first tab title when tab navigation is enabled, or
 * else with the intent's CONTENT_TAG, which defaults to the magazine fragment tag. Side-menu list
 * clicks and expandable-menu child clicks follow the same path: items that are not category rows
 * become the nav controller's selected item, and their callback tag is sent to the listener for
 * the tab or main container. A back press finishes the activity when one back-stack entry remains.
 */
package com.ee.jaldatix.core;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.manager.navigation.NavController;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.example.nmcore.R;

import java.util.HashMap;
import java.util.List;

public class CoreMainKiwiActivity extends CoreChildActivity {
    @Override
    public boolean onSetup(CoreSetup coreSetup) {
        return super.onSetup(coreSetup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreSetup coreSetup = Core.getInstance().getCoreSetup();
        String tag = getIntent().getStringExtra("CONTENT_TAG");
        Log.e("here", "tag...." + tag);
        // A launching intent without the CONTENT_TAG extra falls back to the magazine fragment.
        if (tag == null)
            tag = CoreConstant.TAG_MAGAZINE_FRAGMENT;


        try {
            if (coreSetup.isNavigationOptionsTabEnabled()) {

                try {
                    // Only the first tab title is used; an empty array throws
                    // ArrayIndexOutOfBoundsException, which the inner catch prints and ignores.
                    String[] tabTitle = getResources().getStringArray(R.array.tab_title_tags);
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreMainKiwiActivity.this, getTabContentLayout(), tabTitle[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreMainKiwiActivity.this, getContentLayout(), tag);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        setRequestedOrientation(coreSetup.getLayoutOrientation(1));
        // Orientation and folder fixing run after content has been requested from the listener.
        CoreConstant.fixFOLDER();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {

            Core core = Core.getInstance();
            NavController navController = core.getNavController();
            // The clicked row is read from the adapter and cast to NavMenuDao, so the adapter must
            // hold NavMenuDao items; a failed cast is caught and printed below.
            NavMenuDao item = (NavMenuDao) parent.getAdapter().getItem(position);
            // Category rows are skipped, so clicking one changes neither the selection nor the
            // content.
            if (!item.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                // The flag is raised before the listener runs.
                CoreConstant.isFromNavigation = true;
                navController.setSelectedItem(item);

                CoreSetup coreSetup = core.getCoreSetup();
                if (coreSetup.isNavigationOptionsTabEnabled()) {
                    try {
                        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreMainKiwiActivity.this, getTabContentLayout(), item.getNavigationCallbackTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreMainKiwiActivity.this, getContentLayout(), item.getNavigationCallbackTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onNavClicked(HashMap<String, List<NavMenuDao>> groupEntry, String parent, int groupPosition, int childPosition, NavMenuDao item) {
        // Default implementation
        //Navigate to corresponding page
        Log.d("ExpandableListView", "onNavClicked: ");

        Core core = Core.getInstance();
        CoreSetup coreSetup = core.getCoreSetup();
        NavController navController = core.getNavController();

        Log.e("ExpandableListView", "CoreMainKIWI NavMenuDao: " + groupEntry.get(parent).get(childPosition));
        // The clicked item is looked up from groupEntry by parent key and child position, and the
        // item parameter is ignored; a missing key or a bad position throws here, outside the try
        // block.
        NavMenuDao itemmm=groupEntry.get(parent).get(childPosition);
                Log.e("ExpandableListView","Do nothing=====> "+itemmm.getItemType());
                Log.e("ExpandableListView","Do nothing=====> "+itemmm.getNavigationCallbackTag());
        // Items of type 8 are only logged and cause no navigation.
        if (itemmm.getItemType()==8){
            Log.e("ExpandableListView","Do nothing=====>");
        }
        else{

        try {
            if (!itemmm.getNavigationType().equals(NavMenuDao.NavigationType.SIDE_MENU_CATEGORY)) {
                CoreConstant.isFromNavigation = true;
                navController.setSelectedItem(itemmm);

                if (coreSetup.isNavigationOptionsTabEnabled()) {
                    try {
                        coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreMainKiwiActivity.this, getTabContentLayout(), itemmm.getNavigationCallbackTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    coreSetup.getLayoutUpdateListner().onLayoutUpdateListner(CoreMainKiwiActivity.this, getContentLayout(), itemmm.getNavigationCallbackTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onNavClicked: EXC::" + e);
        }
        }
    }


    @Override
    public void onBackPressed() {
        // With one entry left, finish is called, but super.onBackPressed still runs afterwards as
        // well.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        super.onBackPressed();
    }
}
