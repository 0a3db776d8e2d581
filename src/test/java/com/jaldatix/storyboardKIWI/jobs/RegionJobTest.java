/*
 * Follows the region path: more panel, service dialog, then the region row starts RegionActivity,
 * whose list is checked against the app's two regions. Choosing a region would end the process, so
 * the test builds the restart intent itself. It uses the second entry of app_store_key, and the
 * relaunched launcher must show only that region's store. The three switches are set before each
 * test and cleared after it, since they are static.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.example.KIWI.R;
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

import java.util.List;

/**
 * More -> Service -> the region entry (KIWIConstants switch it on; the tests do) opens the region screen, which
 * lists the app's regions (arrays app_language / app_store_key). Choosing one starts the launcher with the region's
 * store key and ends the process (RegionAdapter: Runtime.exit), which would end the test run, so the test starts the
 * launcher as the adapter does.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * The service bottom entry, its repair-purchase row and the region switch must all be on for
     * this path to reach RegionActivity.
     */
    @Before
    public void showTheRegionEntry() {
        KIWIConstants.ServiceShowBottom = true;
        KIWIConstants.Repair_purshaseshow = true;
        KIWIConstants.ShowRegionSelectionInServiceScreen = true;
    }

    @After
    public void hideItAgain() {
        KIWIConstants.ServiceShowBottom = false;
        KIWIConstants.Repair_purshaseshow = false;
        KIWIConstants.ShowRegionSelectionInServiceScreen = false;
    }

    @Test
    public void theServiceMenusRegionEntryListsTheAppsRegions() {
        StoryboardKIWIActivity activity = JobRun.launch();
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_service).performClick();
        // The service dialog is added under "service_dialog" after the tap, so the test polls for
        // it before reaching into its view.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("service_dialog") != null);
        DialogFragment service = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("service_dialog");
        // With the switches above on, this row starts RegionActivity, as the next lines expect.
        service.getDialog().findViewById(R.id.service_repair_purchase).performClick();

        Intent region = JobRun.started(activity, RegionActivity.class);
        assertNotNull(region);
        RegionActivity screen = Robolectric.buildActivity(RegionActivity.class, region).setup().get();
        // The list's id comes from the core library's R class, not the app's.
        RecyclerView regions = screen.findViewById(com.example.nmcore.R.id.recyclerview_region);
        assertEquals(2, regions.getAdapter().getItemCount());
        List<String> shown = JobRun.texts(regions);
        assertTrue(shown.toString(), shown.containsAll(List.of("Nederland", "België")));

        // Choosing België restarts the launcher with that region's store key (RegionAdapter): its store shows alone.
        Intent restart = new Intent(activity, StoryboardKIWIActivity.class);
        // Index 1 of app_store_key pairs with België, the second region listed. With it, the
        // launcher shows only "KIWI Sport".
        restart.putExtra(KIWIConstants.REGION_STORE_KEY, screen.getResources().getStringArray(R.array.app_store_key)[1]);
        StoryboardKIWIActivity inRegion = JobRun.launch(restart);
        ViewGroup stores = inRegion.findViewById(R.id.ll_all_magazine);
        // Store rows are added after the launch returns, so the test waits for at least one child.
        JobRun.until(() -> stores.getChildCount() > 0);
        assertEquals(List.of("KIWI Sport"), JobRun.texts(stores));
    }
}
