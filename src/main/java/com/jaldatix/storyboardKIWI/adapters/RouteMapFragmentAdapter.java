/*
 * Pages one RouteItemFragment per entry of the route menu array, each given its menu title, its
 * index, the whole menu, the image of the route at that index and the shared last flag. Routes are
 * read again through FileUtility.getRoutes each time a page is created. The page count comes from
 * the menu array, so the routes list needs at least as many entries as the menu.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboardKIWI.fragments.RouteItemFragment;

import java.util.List;

public class RouteMapFragmentAdapter extends FragmentStatePagerAdapter {
    private ViewPager mJazzyViewPager;
    private String[] mrouteMenu;
    boolean last;
    public RouteMapFragmentAdapter(FragmentManager childFragmentManager,
                                   ViewPager v_pager2,
                                   String[] route_menu,boolean last) {
        super(childFragmentManager);
        mJazzyViewPager = v_pager2;
        mrouteMenu = route_menu;
        this.last = last;
    }

    @Override
    public int getCount() {
        return mrouteMenu.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh read per page means each page sees the routes stored at the time it is built.
        List<RouteLocation> locationList = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        Log.e("here","mapfragment== "+locationList.get(position).image);
        return new RouteItemFragment(mrouteMenu[position], position,
                mrouteMenu,locationList.get(position).image,last);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are "Page " plus the zero-based index, e.g. "Page 0" for the first page.
        return "Page " + position;
    }

}
