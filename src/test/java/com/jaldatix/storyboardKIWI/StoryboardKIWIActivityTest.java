/*
 * Launches StoryboardKIWIActivity as the launcher would and checks its first state. The activity
 * stays open and HomeFragment fills frame_container. Only the bottom-bar tabs whose KIWIConstants
 * flags are on are visible, with Home highlighted, and the more panel is closed. The home list
 * then fills with one row per store from the kiosk server. The core singleton is reset before each
 * test so the activity has to set it up itself.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app starts at its launcher, which sets the core up and opens the home tab of the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class StoryboardKIWIActivityTest {

    @Before
    public void freshProcess() {
        // The core is a process-wide singleton; a new process starts without it.
        Core.newInstance();
    }

    @Test
    public void theLauncherShowsTheHomeTabWithTheBottomBarItsFlagsSwitchOn() throws InterruptedException {
        StoryboardKIWIActivity activity = Robolectric.buildActivity(StoryboardKIWIActivity.class).setup().get();

        // With the store key set up, onResume keeps the launcher instead of relaunching it.
        assertFalse(activity.isFinishing());
        // findFragmentById returns the fragment currently placed in the bottom bar's content area.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.isVisible());
        // KIWIConstants switches on Home and Edities; the more tab is always there.
        for (int tab : new int[]{R.id.ll_home, R.id.ll_edities, R.id.ll_meer}) {
            assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
        }
        // Tabs whose flags are off must be GONE, not just invisible, so they take up no room in
        // the bar.
        for (int tab : new int[]{R.id.ll_article, R.id.ll_video, R.id.ll_podcast, R.id.ll_agenda, R.id.ll_second_feed, R.id.ll_route}) {
            assertEquals(View.GONE, activity.findViewById(tab).getVisibility());
        }
        // The selected tab is marked by its text colour, compared here as the resolved int colour.
        assertEquals(activity.getResources().getColor(R.color.bottom_tab_selected_color),
                ((TextView) activity.findViewById(R.id.text_home)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_meer).getVisibility());
        // The home lists the stores that the kiosk server sends, one row each.
        ViewGroup stores = activity.findViewById(R.id.ll_all_magazine);
        // Polls for up to 10 s of wall time. The store list arrives on other threads, so each 20
        // ms pause lets it arrive before the main looper runs the posted UI update. The loop ends
        // as soon as one row exists.
        for (long end = System.currentTimeMillis() + 10000; stores.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(stores.getChildCount() > 0);
    }
}
