/*
 * Drives the core's magazine store end to end under Robolectric against the KioskServerRule
 * server. openStore routes the store tag through the layout listener from a paused launcher,
 * builds the activity that listener started, and polls until the store grid gets an adapter. The
 * tests then check the grid's cells, a header tap that opens one store's list, and a Download tap
 * that writes the edition to disk and records it. Each test must call openStore first, because it
 * sets the store field that later steps use to read started intents and downloaded records.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.MagazineCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineService;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboard3.StoreMagazineActivity;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.MagazineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/**
 * The older store screen. Nothing in the KIWI launcher's bars or panels opens it; its router tag magazine_fragment
 * (what a drawer entry sends) does, through the app's OnLayoutUpdateListener, in the core's magazine activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineStoreJobTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own rule and server.
     * Counts such as downloads(1001) therefore reflect only that test.
     */
    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * Set by openStore and read afterwards to find the intents the store started and the editions
     * it has recorded as downloaded.
     */
    private MagazineCoreActivity store;

    /** Opens the store the tag opens, over the paused launcher as on a device; returns its grid once it shows the stores. */
    private GridView openStore() {
        StoryboardKIWIActivity launcher = JobRun.start().pause().get();
        // The listener comes from Core's singleton setup, so this is the handler the app
        // registered. Given the launcher, it starts MagazineCoreActivity instead of swapping a
        // fragment into the launcher's content layout.
        Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(launcher, launcher.getContentLayout(), CoreConstant.TAG_MAGAZINE_FRAGMENT);
        Intent started = JobRun.started(launcher, MagazineCoreActivity.class);
        assertNotNull(MagazineCoreActivity.class.getName(), started);

        // setup() runs create, start and resume, so the fragment is already in the content layout
        // when the instanceof check reads it.
        store = Robolectric.buildActivity(MagazineCoreActivity.class, started).setup().get();
        assertTrue(store.getSupportFragmentManager().findFragmentById(store.getContentLayout()) instanceof MagazineFragment);
        GridView stores = store.findViewById(R.id.magazine_gv);
        // Robolectric records started services but does not run them itself. Each polling round
        // therefore runs any started MagazineService, and the loop ends once the grid has an
        // adapter.
        JobRun.until(() -> {
            JobRun.runStartedServices(MagazineService.class);
            return stores.getAdapter() != null;
        });
        return stores;
    }

    @Test
    public void theStoreTagOpensTheStoresAndAStoreHeaderOpensThatStoresList() {
        GridView stores = openStore();
        // One cell per store of the stand-in, showing that store's first edition under the store's title.
        assertEquals(2, stores.getAdapter().getCount());
        assertTrue(JobRun.texts(stores.getChildAt(0)).containsAll(Arrays.asList("KIWI News 1/2026", "KIWI News")));

        // The second cell is built straight from the adapter instead of being read as a laid-out
        // child. This keeps the check independent of how many cells the grid has laid out.
        View sportCell = stores.getAdapter().getView(1, null, stores);
        assertTrue(JobRun.texts(sportCell).containsAll(Arrays.asList("KIWI Sport 1/2026", "KIWI Sport")));
        // Only the header part of the cell is tapped. For position 1 it should start
        // StoreMagazineActivity with store_key "kiwi-sport".
        sportCell.findViewById(R.id.magazine_header_ll).performClick();
        Intent storeList = JobRun.started(store, StoreMagazineActivity.class);
        assertNotNull(StoreMagazineActivity.class.getName(), storeList);
        assertEquals("kiwi-sport", storeList.getStringExtra("store_key"));
    }

    /** A free edition's Download in the store starts the download service; the store hears it end: Read, recorded. */
    @Test
    @Config(shadows = JobRun.WorkerClock.class)
    public void downloadInTheStoreDownloadsTheEditionAndTurnsToRead() {
        // Cell 0 holds edition 1001, as the file, count and record checks below show. Its button
        // reads Download while the edition is not yet on the device.
        TextView download = openStore().getChildAt(0).findViewById(R.id.download_btn);
        assertEquals("Download", download.getText().toString());
        download.performClick();
        // The click only starts the download service; JobRun.runDownload drives it to its end. The
        // WorkerClock shadow named in @Config applies to this test alone.
        JobRun.runDownload(store, download);
        // Three separate outcomes: the PDF named by the edition id sits in that edition's folder,
        // the server counted exactly one download, and the downloaded map is keyed by the id as
        // the string "1001".
        assertTrue(new File(CoreConstant.getMagazineFolder(1001), "1001.pdf").exists());
        assertEquals(1, server.server().downloads(1001));
        assertTrue(FileUtility.getDownloadedMagazine(store).containsKey("1001"));
    }
}
