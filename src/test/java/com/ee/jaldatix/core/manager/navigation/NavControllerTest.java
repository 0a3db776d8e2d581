/*
 * Builds a CoreChildActivity so the core's NavController exists, replaces its menu entries with a
 * list parsed by Gson, and lets SideNavigationLoader fill the expandable drawer. Each
 * SIDE_MENU_CATEGORY entry starts a group, and the plain entries after it become that group's
 * children. The options list and the NewNavigationController flag are global, so tearDown restores
 * the flag and empties the list.
 */
package com.ee.jaldatix.core.manager.navigation;

import static org.junit.Assert.assertEquals;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu in the expandable drawer: each category heads a group of the entries after it, in menu order. */
@RunWith(RobolectricTestRunner.class)
public class NavControllerTest {

    /**
     * Captured before the test changes it, so tearDown can restore it.
     */
    private final boolean expandable = CoreConstant.NewNavigationController;

    @After
    public void tearDown() {
        CoreConstant.NewNavigationController = expandable;
        Core.getInstance().getNavController().getNavigationOptions().clear();
    }

    @Test
    public void categoriesGroupTheEntriesThatFollowThem() {
        // Set before the activity is built, so the activity is expected to set up the expandable
        // drawer.
        CoreConstant.NewNavigationController = true;
        Robolectric.buildActivity(CoreChildActivity.class).setup();
        NavController nav = Core.getInstance().getNavController();
        // Drops any entries the activity setup added, so only the list below counts.
        nav.getNavigationOptions().clear();
        // In menu order: category News, the entries Sport and Culture, category Kiosk marked as a
        // label, and the entry Editions.
        nav.getNavigationOptions().addAll(Arrays.asList(new Gson().fromJson("["
                + "{\"navigationType\":\"SIDE_MENU_CATEGORY\",\"stringResId\":\"News\"},{\"stringResId\":\"Sport\",\"navigationCallbackTag\":\"article_1\"},"
                + "{\"stringResId\":\"Culture\",\"navigationCallbackTag\":\"article_2\"},{\"navigationType\":\"SIDE_MENU_CATEGORY\",\"stringResId\":\"Kiosk\",\"islabel\":true},"
                + "{\"stringResId\":\"Editions\",\"navigationCallbackTag\":\"magazine_fragment\"}]", NavMenuDao[].class)));
        new SideNavigationLoader().showMenu(nav);

        CustomExpandableListAdapter drawer = nav.getExpAdapter();
        // Two categories give two groups: News holds Sport and Culture, and Kiosk holds Editions.
        assertEquals(2, drawer.getGroupCount());
        assertEquals("News", drawer.getGroup(0));
        assertEquals(2, drawer.getChildrenCount(0));
        // Children keep menu order, so Culture is child 1.
        assertEquals("article_2", drawer.getChild(0, 1).getNavigationCallbackTag());
        assertEquals("Kiosk", drawer.getGroup(1));
        assertEquals("magazine_fragment", drawer.getChild(1, 0).getNavigationCallbackTag());
        // a click on group 1 is looked up in the categories by the same position
        assertEquals("Kiosk", nav.expandableGroupDetail.get(1).getStringResId());

        // the menu changes and a screen refreshes the drawer (as settings and the article pages do): a click is
        // looked up in the new categories only
        nav.getNavigationOptions().clear();
        nav.getNavigationOptions().addAll(Arrays.asList(new Gson().fromJson("[{\"navigationType\":\"SIDE_MENU_CATEGORY\",\"stringResId\":\"Kiosk\",\"islabel\":true},"
                + "{\"stringResId\":\"Editions\",\"navigationCallbackTag\":\"magazine_fragment\"}]", NavMenuDao[].class)));
        // There were two categories before and there is one now, so a size of 1 shows the old
        // groups were replaced rather than kept alongside.
        nav.refreshAdapter();
        assertEquals(1, nav.expandableGroupDetail.size());
        assertEquals("Kiosk", nav.expandableGroupDetail.get(0).getStringResId());
    }
}
