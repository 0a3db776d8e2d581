/*
 * Adds one side-menu category entry, tagged "magazine" and opening CoreChildActivity, to the end
 * of the navigation menu list it is given.
 */
package com.jaldatix.storyboard5.listener;

import android.content.Context;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.manager.navigation.OnLoadNavMenusListner;

import java.util.ArrayList;

public class OnLoadNavigationMenuListener implements OnLoadNavMenusListner {

	@Override
	public void loadMenuItems(Context iContext,ArrayList<NavMenuDao> navMenus) {
		// Only this entry is appended; entries already in navMenus stay as they are.
		NavMenuDao gamesNavDAO = new NavMenuDao(CoreChildActivity.class);
		gamesNavDAO.setNavigationType(NavMenuDao.NavigationType. SIDE_MENU_CATEGORY );
		gamesNavDAO.setNavigationCallbackTag( "magazine");
		navMenus.add(gamesNavDAO);
	}

}
