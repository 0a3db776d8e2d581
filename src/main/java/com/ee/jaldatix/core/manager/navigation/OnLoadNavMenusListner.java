package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;

import java.util.ArrayList;

/**
 * Set by each front end on the CoreSetup to add its own entries to the drawer menu.
 */
public interface OnLoadNavMenusListner {

    /**
     * Adds the front end's entries to navMenus, the NavController's navigation options list.
     */
    void loadMenuItems(Context context, ArrayList<NavMenuDao> navMenus);
}
