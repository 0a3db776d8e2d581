/*
 * State is static, so every loader instance in the process shares the once-only front-end flag and
 * the list of standard entries. Each loadMenu call edits NavController's navigation options in
 * place, giving the order: front-end entries, anything else already there, then the standard
 * entries. It then redraws through showMenu, which subclasses reuse.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the flat drawer list before it is toggled: the front end's entries once, then the
 * standard entries (my favourites, settings, login) that the CoreConstant.LeftMenuDisable* flags
 * leave on, and hands the menu to NavController's adapters.
 */
public class SideNavigationLoader {

    /** Set once the front end's OnLoadNavMenusListner has added its entries. */
    private static boolean frontEndEntriesLoaded;
    /** The standard entries of the last load; replaced on every load so they stay last. */
    private static final List<NavMenuDao> standardEntries = new ArrayList<>();

    public void loadMenu(Context context) {
        NavController navController = Core.getInstance().getNavController();
        ArrayList<NavMenuDao> options = navController.getNavigationOptions();
        addFrontEndEntries(context, options);

        // Removing the previous standard entries before adding new ones keeps a single copy at the
        // end even when the flags changed between loads; removal is by instance, since NavMenuDao
        // does not override equals.
        options.removeAll(standardEntries);
        standardEntries.clear();
        // Example: with only LeftMenuDisableSettings set, the list gets my favourites and login;
        // with only LeftMenuDisableLoginAndSettings set, just my favourites remains.
        if (!CoreConstant.LeftMenuDisableMyFavourites) {
            standardEntries.add(entry(context.getString(R.string.menu_my_favourites), CoreConstant.TAG_MYFAVOURITES));
        }
        if (!CoreConstant.LeftMenuDisableSettings && !CoreConstant.LeftMenuDisableLoginAndSettings) {
            standardEntries.add(entry(context.getString(R.string.menu_settings), CoreConstant.TAG_SETTINGS));
        }
        if (!CoreConstant.LeftMenuDisableLogin && !CoreConstant.LeftMenuDisableLoginAndSettings) {
            standardEntries.add(entry(context.getString(R.string.menu_login), CoreConstant.TAG_LOGIN));
        }
        options.addAll(standardEntries);

        showMenu(navController);
    }

    /**
     * Lets the front end add its entries the first time a menu is loaded. Its listener appends to
     * the list, so asking again would duplicate them.
     */
    protected void addFrontEndEntries(Context context, ArrayList<NavMenuDao> options) {
        CoreSetup setup = Core.getInstance().getCoreSetup();
        // The flag is set before the listener runs, so a load started from inside loadMenuItems
        // does not ask again; with no listener the flag stays false and a later load still asks.
        if (!frontEndEntriesLoaded && setup.getOnLoadNavMenusListner() != null) {
            frontEndEntriesLoaded = true;
            setup.getOnLoadNavMenusListner().loadMenuItems(context, options);
        }
    }

    /**
     * Rebuilds the drawer adapter from the navigation options and attaches it to the active list.
     * NavController appends the categories to its group details on every rebuild; they are
     * cleared first so the group positions still index them after the menu changed.
     */
    protected void showMenu(NavController navController) {
        navController.expandableGroupDetail.clear();
        navController.refreshAdapter();
        navController.setMenuAdapter();
    }

    private NavMenuDao entry(String title, String tag) {
        // Built with the no-arg constructor, so activityClass stays null for standard entries.
        NavMenuDao item = new NavMenuDao();
        item.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
        item.setStringResId(title);
        item.setNavigationCallbackTag(tag);
        return item;
    }
}
