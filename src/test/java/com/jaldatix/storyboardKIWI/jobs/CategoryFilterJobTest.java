/*
 * Drives the launcher's header through two user jobs under Robolectric: opening the drawer and
 * starting the radio's music service, and picking a category on the filter screen, then checking
 * the single-store grid that the choice narrows. The @Before method switches the header and
 * category-menu flags on before each test launches the launcher. The @After method switches those
 * off again, along with every flag a test body sets, because the static fields would otherwise
 * carry into the next test. Results are read through Robolectric shadows (started services and
 * intents) and through views found by id.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineService;
import com.ee.jaldatix.core.utility.MusicService;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CategoryFilterActivity;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The header (shown by KIWIConstants.ActionbarShow, which the launcher hands to the core setup; NavController wires its
 * buttons then): the drawer button opens the drawer, the radio button (CoreConstant.TopMenuEnableRadio) starts the
 * radio's music service, and the filter button (KIWIConstants.ActionbarFilterShow with CoreConstant.ShowCategoryMenu)
 * sends the router tag categoryfilters, which opens the filter screen on a phone. The chosen categories then narrow the
 * store screen (magazine_fragment) when it shows a single store. The tests switch the flags on.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * Runs before each test body, so the flags already hold when the test calls JobRun.launch and
     * the header is built.
     */
    @Before
    public void showTheHeader() {
        KIWIConstants.ActionbarShow = true;
        KIWIConstants.ActionbarFilterShow = true;
        CoreConstant.ShowCategoryMenu = true;
    }

    /**
     * Resets every flag either test may set, including the ones only a test body turns on, so a
     * test that fails midway still leaves false values for the next one.
     */
    @After
    public void switchTheHeaderOffAgain() {
        KIWIConstants.ActionbarShow = false;
        KIWIConstants.ActionbarFilterShow = false;
        CoreConstant.ShowCategoryMenu = false;
        CoreConstant.SingleStore = false;
        CoreConstant.TopMenuEnableRadio = false;
        KIWIConstants.ActionbarDrawerShow = false;
    }

    @Test
    public void theHeadersDrawerAndRadioButtonsOpenTheDrawerAndStartTheRadio() {
        // Both are set before launching, because the test then expects the drawer and radio
        // buttons to be visible.
        KIWIConstants.ActionbarDrawerShow = true;
        CoreConstant.TopMenuEnableRadio = true;
        StoryboardKIWIActivity launcher = JobRun.launch();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.action_drawer_show).getVisibility());
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        // Checked first, so the open state asserted later can only come from the click.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        launcher.findViewById(R.id.action_drawer_show).performClick();
        // Bounded at 60 frames of 16 ms, about one second of looper time, so a drawer that never
        // opens ends the loop and fails the next assertion instead of hanging; computeScroll is
        // called each frame to step the drawer's settling on from the advanced clock.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // the drawer slides open frame by frame
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        View radio = launcher.findViewById(R.id.action_radio);
        assertEquals(View.VISIBLE, radio.getVisibility());
        radio.performClick();
        // Takes the oldest service start not yet read from the application's shadow; the test
        // expects it to name MusicService.
        Intent music = Shadows.shadowOf(launcher.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), music.getComponent().getClassName());
    }

    @Test
    public void pickingACategoryLeavesOnlyItsEditionsInTheStore() {
        // SingleStore is set because the chosen categories narrow the store screen only when it
        // shows one store.
        CoreConstant.SingleStore = true;
        StoryboardKIWIActivity launcher = JobRun.launch();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.action_bar_filter).getVisibility());
        launcher.findViewById(R.id.action_bar_filter).performClick();
        // Robolectric records the intent but doesn't start the activity, so the test builds
        // CategoryFilterActivity from it.
        Intent opened = JobRun.started(launcher, CategoryFilterActivity.class);
        assertNotNull(CategoryFilterActivity.class.getName(), opened);

        CategoryFilterActivity filter = Robolectric.buildActivity(CategoryFilterActivity.class, opened).setup().get();
        ViewGroup rows = filter.findViewById(R.id.categoryfilterLL);
        // The stand-in's edition categories (Categories.ashx, type 1), one row each.
        assertEquals(Arrays.asList("Nieuws", "Sport"), JobRun.texts(rows));
        assertEquals(2, rows.getChildCount());
        // Clicks every row whose texts include Sport rather than a fixed index, so row order
        // doesn't matter; with the rows Nieuws and Sport, that is the second row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (JobRun.texts(rows.getChildAt(i)).contains("Sport")) {
                rows.getChildAt(i).performClick();
            }
        }
        // OK is expected to close the filter screen, which isFinishing confirms.
        filter.findViewById(R.id.okbutton).performClick();
        assertTrue(filter.isFinishing());

        // Calls the core setup's layout-update listener with the magazine fragment tag, as the
        // header's routing would; this is expected to start MagazineCoreActivity, whose intent is
        // then built into an activity by hand.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(launcher, launcher.getContentLayout(), CoreConstant.TAG_MAGAZINE_FRAGMENT);
        MagazineCoreActivity store = Robolectric.buildActivity(MagazineCoreActivity.class, JobRun.started(launcher, MagazineCoreActivity.class)).setup().get();
        GridView editions = store.findViewById(R.id.magazine_gv);
        // Each pass runs any started MagazineService by hand, since its work is what gives the
        // grid an adapter; the wait ends once an adapter is set.
        JobRun.until(() -> {
            JobRun.runStartedServices(MagazineService.class);
            return editions.getAdapter() != null;
        });
        // The store (one store, CoreConstant.SingleStore: KIWI News) holds only Nieuws editions: none is left.
        assertEquals(0, editions.getAdapter().getCount());
        // Zero items must also switch the grid's empty view on, so the user sees the empty state
        // and not a blank grid.
        assertEquals(View.VISIBLE, store.findViewById(R.id.magazine_gv_empty).getVisibility());
    }
}
