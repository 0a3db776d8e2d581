/*
 * Callback contract for a click in the expandable navigation menu; the implementer receives the
 * whole group map along with the clicked item.
 */
package com.ee.jaldatix.core;

import com.ee.jaldatix.core.manager.navigation.NavMenuDao;

import java.util.HashMap;
import java.util.List;

/**
 * Click on an entry of the expandable navigation menu: the menu data, the group title, group and
 * child position, and the clicked item.
 */
public interface OnExpansionClickListener {

    void onNavClicked(HashMap<String, List<NavMenuDao>> groups, String groupTitle, int groupPosition, int childPosition, NavMenuDao item);
}
