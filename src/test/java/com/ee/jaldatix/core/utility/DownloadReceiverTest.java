/*
 * Calls a DownloadReceiver with intents that carry an edition, a target folder and a package name,
 * and records what it reports to the download listener in the core setup. Finished downloads of
 * this package are expected to be stored once per id. Failed ones are reported but not stored, and
 * downloads naming another package are neither reported nor stored.
 */
package com.ee.jaldatix.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloading an edition: a finished download of this app is kept once in the local store and read back; a failed one is not. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each listener call as "success:id", in arrival order.
     */
    private final List<String> told = new ArrayList<>();

    @After
    public void tearDown() {
        // The listener lives in the global core setup, so clearing it keeps later tests from
        // writing to this list.
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(null);
    }

    private void receive(String action, long id, String packageName) {
        MagazineDetailDto edition = new MagazineDetailDto();
        edition.id = id;
        edition.title = "Edition " + id;
        // onReceive is called directly, not through a broadcast, so it finishes before the next
        // line runs.
        new DownloadReceiver().onReceive(context, new Intent(action).putExtra("download_object", edition)
                .putExtra("download_location", context.getFilesDir() + "/").putExtra(CoreConstant.TAG_CURRENT_PACKAGE, packageName));
    }

    @Test
    public void finishedDownloadsAreKeptOnceAndFailedOnesNot() {
        Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(new OnMagazineContentDownloadListener() {
            public void onMagazineContentDownloadingProgress(int progress) {
            }

            public void onMagazineContentDownloaded(boolean success, MagazineDetailDto magazine) {
                told.add(success + ":" + magazine.id);
            }
        });
        // A fresh store is expected to return null rather than an empty list.
        assertNull(FileUtility.getDownloadedMagazineList(context));

        receive(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE, 7, context.getPackageName());
        // The same id twice: the listener hears both, but the store is expected to hold 7 only
        // once.
        receive(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE, 7, context.getPackageName());
        receive(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE, 8, context.getPackageName());
        receive(DownloadReceiver.ACTION_DOWNLOAD_FAILED, 9, context.getPackageName());
        // Another package: the listener string and the stored count of 2 show it was neither
        // reported nor kept.
        receive(DownloadReceiver.ACTION_DOWNLOAD_COMPLETE, 10, "other.app");

        assertEquals(2, FileUtility.getDownloadedMagazineList(context).size());
        assertEquals("Edition 8", FileUtility.getDownloadedMagazineById(context, "8").title);
        assertNull(FileUtility.getDownloadedMagazineById(context, "9"));
        assertEquals("[true:7, true:7, true:8, false:9]", told.toString());
    }
}
