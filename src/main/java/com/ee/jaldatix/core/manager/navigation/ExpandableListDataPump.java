/*
 * Turns a flat, ordered menu into groups in one pass, keying each group by the title the adapter
 * later displays.
 */
package com.ee.jaldatix.core.manager.navigation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups the side menu for the expandable drawer: every category starts a group and the plain
 * entries after it become its children.
 */
public class ExpandableListDataPump {

    /**
     * Returns one group per SIDE_MENU_CATEGORY entry, in list order, keyed by the category's title
     * (its callback tag when it has no title). The order matches the category entries NavController
     * collects, so group positions index that list. Entries before the first category belong to no
     * group and are left out.
     */
    public static LinkedHashMap<String, List<NavMenuDao>> getData(List<NavMenuDao> menu) {
        LinkedHashMap<String, List<NavMenuDao>> groups = new LinkedHashMap<>();
        // Stays null until the first category, which is how entries before it are dropped.
        List<NavMenuDao> children = null;
        for (NavMenuDao item : menu) {
            if (item.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
                children = new ArrayList<>();
                // The list is registered before it is filled; later entries are added through the
                // children reference. Example: [A, x, B, y, z] gives {A: [x], B: [y, z]}. A
                // repeated title replaces the earlier list but keeps the earlier key's position,
                // since LinkedHashMap keeps first insertion order.
                groups.put(groupTitle(item), children);
            } else if (children != null) {
                children.add(item);
            }
        }
        return groups;
    }

    /**
     * The key of a category's group, also the title the adapter shows for it.
     */
    static String groupTitle(NavMenuDao category) {
        return category.getStringResId() != null ? category.getStringResId() : category.getNavigationCallbackTag();
    }
}
