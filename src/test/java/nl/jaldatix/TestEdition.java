/*
 * Test fixture shared by the reader tests. magazineFolder primes the Core singleton so that
 * CoreConstant can report the magazine folder. install copies the classpath edition under that
 * folder, and openReader calls CommonUtility.openMagazine from a throwaway activity, then builds
 * the reader activity it started. install must run before openReader, because the reader is handed
 * the files that install wrote.
 */
package nl.jaldatix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts the test edition (src/test/resources/nl/jaldatix/edition: index.xml with four pages,
 * articles.txt and a four-page PDF) where a finished download leaves an edition:
 * {@code <magazine folder><id>/} with the PDF named {@code <id>.pdf}.
 */
public final class TestEdition {

    /**
     * Serves as both the folder name and the PDF's base name; the tests' favourite keys "7" and
     * "7_2" and the resource 7.pdf assume it stays 7.
     */
    public static final long ID = 7;

    private TestEdition() {
    }

    /** Sets up the core as the app's start-up does and returns the magazine folder. */
    public static String magazineFolder(Context context) {
        // Core is a process-wide singleton, so these settings outlive a test; they are set again
        // on every call, before the folder is read.
        Core.getInstance().getCoreSetup().setAppContext(context.getApplicationContext());
        Core.getInstance().getCoreSetup().setCurrentAppName("KIWI");
        return CoreConstant.getMagazineFolder();
    }

    /** Installs the edition and returns its folder, without a trailing separator. */
    public static String install(Context context) throws IOException {
        File folder = new File(magazineFolder(context) + ID);
        copy("index.xml", new File(folder, "index.xml"));
        copy("articles.txt", new File(folder, "articles.txt"));
        copy("7.pdf", new File(folder, ID + ".pdf"));
        return folder.getPath();
    }

    /**
     * Opens the installed edition at page as the app's screens do (CommonUtility.openMagazine) and
     * starts the reader activity it asks for.
     */
    public static MuPDFActivity openReader(String page) {
        // A bare Activity plays the calling screen, and its shadow records the intent that
        // openMagazine starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtility.openMagazine(caller, ID, magazineFolder(caller), page);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), intent.getComponent().getClassName());
        MuPDFActivity reader = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
        // Runs whatever the reader posted to the main looper during setup before the caller
        // inspects it.
        ShadowLooper.idleMainLooper();
        return reader;
    }

    private static void copy(String resource, File target) throws IOException {
        // The path is relative to this class's package, so it reads
        // nl/jaldatix/edition/<resource>. FileUtils creates the edition folder as needed, and the
        // stream is closed either way.
        try (InputStream in = TestEdition.class.getResourceAsStream("edition/" + resource)) {
            FileUtils.copyInputStreamToFile(in, target);
        }
    }
}
