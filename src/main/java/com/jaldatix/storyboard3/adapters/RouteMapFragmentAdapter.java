/*
 * Supplies ViewPager pages, one RouteItemFragment per entry of the route menu array, so the array
 * length fixes the page count. Each page receives its menu title, its index, the whole menu, the
 * last flag, and the image of the route at the same index. Those routes are read through
 * FileUtility from the core app context.
 */
package com.jaldatix.storyboard3.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.utility.FileUtility;
import com.jaldatix.storyboard3.fragments.RouteItemFragment;

import java.util.List;

public class RouteMapFragmentAdapter extends FragmentStatePagerAdapter {

	private ViewPager mJazzyViewPager;
	private String[] mrouteMenu;
	boolean last;

	public RouteMapFragmentAdapter(FragmentManager fm,
			ViewPager mRouteDetailViewPager, String[] route_menu,boolean last) {
		super(fm);

		this.mJazzyViewPager = mRouteDetailViewPager;

		this.mrouteMenu = route_menu;
		this.last=last;

	}

	@Override
	public int getCount() {

		return mrouteMenu.length;
	}

	@Override
	public Fragment getItem(int position) {

		// Routes are re-read on every page creation. The list needs at least as many entries as
		// the menu, or get(position) throws.
		List<RouteLocation> data = FileUtility.getRoutes(Core.getInstance()
				.getCoreSetup().getAppContext());
		Log.e("here", "mapfragment== "+data.get(position).image);
		return new RouteItemFragment(mrouteMenu[position], position, mrouteMenu,data.get(position).image,last);

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Gives placeholder titles, for example "Page 2" for position 2.
		return "Page " + position;
	}

}
