/*
 * Exercises the Route tab with its switch on and fine location granted. The launcher fetches the
 * routes and stores them through FileUtility; tapping the tab then places a RoutesFragment in the
 * launcher's content layout. The test waits for the pager's adapter and for two routes' saved
 * locations, then checks one titled page per route and the saved locations per route.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.RoutesFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The Route tab (hidden by KIWIConstants.Routeshow; the test switches it on), with the location permission granted:
 * one page per route of the stand-in, each route's locations fetched from Location.ashx. The map itself (Google
 * Maps) cannot start here.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @After
    public void hideTheTabAgain() {
        KIWIConstants.Routeshow = false;
    }

    @Test
    public void theRouteTabShowsAPagePerRouteWithItsLocations() {
        KIWIConstants.Routeshow = true;
        // Granted on the application shadow before launch, so the launcher sees the permission
        // from the start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StoryboardKIWIActivity activity = JobRun.launch();
        // The launcher saves the routes after its fetch. The test waits for them before tapping
        // the tab.
        JobRun.until(() -> FileUtility.getRoutes(activity) != null);
        activity.findViewById(R.id.ll_route).performClick();
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()) instanceof RoutesFragment);
        Fragment routes = activity.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
        ViewPager pages = routes.getView().findViewById(R.id.viewpager);
        // Locations arrive per route after the pager is set. The test waits for both Shops and
        // Festivals to have saved lists before reading them.
        JobRun.until(() -> pages.getAdapter() != null && FileUtility.getRouteslocation(activity, "Shops") != null
                && FileUtility.getRouteslocation(activity, "Festivals") != null);
        // A page per route of the stand-in (Categories.ashx, type 4), each titled with the route's name.
        assertEquals(4, pages.getAdapter().getCount());
        List<String> shown = JobRun.texts(pages);
        for (String route : new String[]{"Gidsen", "Tijdschriften", "Shops", "Festivals"}) {
            // Titles are matched with two spaces on each side of the name, as the page shows them,
            // inside any text of the pager.
            assertTrue(route, shown.stream().anyMatch(text -> text.contains("  " + route + "  ")));
        }
        // Each route's locations, fetched from Location.ashx by the route's name; a page lists them once its map is ready.
        assertEquals("KIWI shop centre", FileUtility.getRouteslocation(activity, "Shops").get(0).name);
        assertEquals("Harbour festival", FileUtility.getRouteslocation(activity, "Festivals").get(0).name);
        // A route with no locations is saved as an empty list, not null, so isEmpty is safe here.
        assertTrue(FileUtility.getRouteslocation(activity, "Gidsen").isEmpty());
    }
}
