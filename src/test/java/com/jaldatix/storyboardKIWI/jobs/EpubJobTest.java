/*
 * Runs one long user job in an app set to EPUB: find the EPUB edition in the Edities tab, download
 * it, open it in FolioActivity, and highlight a selection through the page's JavaScript bridge.
 * The job then reaches the highlight list through More, Settings and the services hub.
 * setUpForEpub sets the static reader and menu flags before the test, and setBack restores them
 * afterwards because static state carries over into later tests. Each screen the launcher starts
 * is looked up with JobRun.started and built with Robolectric.buildActivity, since a started
 * intent is only recorded. JobRun.until(() -> true) sits after each step whose effects the next
 * step reads.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.example.KIWI.R;
import com.gallelio.ui.activity.FolioActivity;
import com.gallelio.ui.fragment.FolioPageFragment;
import com.jaldatix.storyboardKIWI.HighlightedEditionsDetailFragment;
import com.jaldatix.storyboardKIWI.HighlightedTextEditionsFragment;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * An app set up for EPUB editions (ReaderConstants.downloadOption, a build setting; the test sets it, and the flags
 * that show the settings entry and its highlights option): the EPUB edition of the KIWI Sport store is downloaded,
 * read in the EPUB reader, and a highlight made there is listed under the highlighted editions of the services hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRun.WorkerClock.class)
public class EpubJobTest {

    /**
     * A JUnit rule around the test; its address() is the prefix of the expected EPUB download URL.
     */
    @Rule public KioskServerRule server = new KioskServerRule();

    private StoryboardKIWIActivity activity;

    @Before
    public void setUpForEpub() {
        // These four flags select EPUB downloads and show the settings entry and its highlight
        // options that the job walks through.
        ReaderConstants.downloadOption = ReaderConstants.DownloadOptions.EPUB;
        ReaderConstants.showHighlightOptions = true;
        KIWIConstants.moreSettingsBottomMenuKIWI = true;
        KIWIConstants.showAllServicesAndSetting = true;
    }

    @After
    public void setBack() {
        // Restores PDF and the flags' false values, which the other tests run with.
        ReaderConstants.downloadOption = ReaderConstants.DownloadOptions.PDF;
        ReaderConstants.showHighlightOptions = false;
        KIWIConstants.moreSettingsBottomMenuKIWI = false;
        KIWIConstants.showAllServicesAndSetting = false;
    }

    @Test
    public void theEpubEditionIsDownloadedReadAndItsHighlightListedInTheServicesHub() throws Exception {
        activity = JobRun.launch();
        // The Edities tab: the KIWI Sport row's last cell is the EPUB edition; its cover opens its detail.
        activity.findViewById(R.id.ll_edities).performClick();
        // Waits for both the tab's fragment and a cell labelled Log in to download, a sign that
        // the cells carry their labels.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("editiesFragment") != null
                && JobRun.texts(activity.findViewById(R.id.frame_container)).contains("Log in to download"));
        ArrayList<View> cells = new ArrayList<>();
        // findViewsWithText matches Download as a case-insensitive substring, so the Log in to
        // download cell counts too; the last match is taken as the EPUB edition, and three
        // getParent calls climb from its label to the cell holding its cover.
        activity.findViewById(R.id.frame_container).findViewsWithText(cells, "Download", View.FIND_VIEWS_WITH_TEXT);
        ((View) cells.get(cells.size() - 1).getParent().getParent().getParent()).findViewById(R.id.list_item_hlv).performClick();
        // Waits for the detail fragment and for its EPUB description text.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("MDetail") != null
                && JobRun.texts(activity.getSupportFragmentManager().findFragmentByTag("MDetail").getView()).contains("The season guide, as an EPUB."));
        View detail = activity.getSupportFragmentManager().findFragmentByTag("MDetail").getView();
        TextView button = detail.findViewById(R.id.btn_download);
        // The button label arrives after the description; the click is only made once the label
        // reads Download.
        JobRun.until(() -> button.getText().toString().equals(activity.getString(R.string.download)));

        // Download queues the edition with its EPUB child, which the download service fetches.
        button.performClick();
        // The queued URL is the EPUB file under the edition's Resources folder, not the index.xml
        // that a PDF edition queues.
        assertEquals(server.address() + "Magazines/1004/Resources/1004.epub", QueueHandler.shared.getFromQueue().downloadUrl);
        MagazineDetailDto queued = QueueHandler.shared.getFromQueue().magazineDetailDto;
        assertEquals(1004, queued.id);
        // The file path where the download is expected to land; the reader's intent must carry the
        // same path.
        File epub = new File(CoreConstant.getMagazineFolder(1004), "1004.epub");
        JobRun.runDownload(activity, button);

        // Cleared so the FolioActivity lookup can't find an earlier start.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        button.performClick();
        Intent read = JobRun.started(activity, FolioActivity.class);
        assertNotNull(FolioActivity.class.getName(), read);
        assertEquals(epub.getPath(), read.getStringExtra("com.gallelio.epub_asset_path"));

        // In the reader: select text of the first chapter and highlight it.
        FolioActivity reader = Robolectric.buildActivity(FolioActivity.class, read).setup().get();
        // Page fragments appear after setup, and chapter returns null until the fragment for
        // chapter index 0 exists.
        JobRun.until(() -> chapter(reader) != null);
        WebView page = chapter(reader).findViewById(com.gallelio.R.id.wv_folio_page);
        // GalleLioBridge is the JavaScript interface registered on the page's WebView; the test
        // calls its onSelection by reflection, as page script would, with the text chapter 1 and
        // 8, and setAccessible lets the call through even if the bridge class isn't public.
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("GalleLioBridge");
        Method onSelection = bridge.getClass().getMethod("onSelection", String.class, int.class);
        onSelection.setAccessible(true);
        onSelection.invoke(bridge, "chapter 1", 8);
        JobRun.until(() -> true);
        // The selection's highlight button, inside the chapter's page view, is expected to turn
        // the selection into a stored highlight.
        chapter(reader).findViewById(com.gallelio.R.id.tv_highlight_selection).performClick();
        reader.finish();

        // More -> Settings -> the hub's highlighted editions -> the edition -> its highlights.
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_settings).performClick();
        Intent hubIntent = JobRun.started(activity, ServiceAndSettingActivity.class);
        assertNotNull(ServiceAndSettingActivity.class.getName(), hubIntent);
        ServiceAndSettingActivity hub = Robolectric.buildActivity(ServiceAndSettingActivity.class, hubIntent).setup().get();
        JobRun.until(() -> true);
        hub.findViewById(R.id.ll_highlighted_editions).performClick();
        Intent optionIntent = JobRun.started(hub, SettingServicesDetailActivity.class);
        assertNotNull(SettingServicesDetailActivity.class.getName(), optionIntent);
        // The option extra tells SettingServicesDetailActivity which list to show;
        // highlighted_editions is expected to put HighlightedTextEditionsFragment in
        // settingsContainer.
        assertEquals("highlighted_editions", optionIntent.getStringExtra("option"));
        SettingServicesDetailActivity option = Robolectric.buildActivity(SettingServicesDetailActivity.class, optionIntent).setup().get();
        JobRun.until(() -> true);
        Fragment list = option.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        assertTrue(list instanceof HighlightedTextEditionsFragment);
        RecyclerView editions = list.getView().findViewById(R.id.rv_highlighted_text_editions);
        assertEquals(View.VISIBLE, editions.getVisibility());
        // Exactly one edition has highlights: the one just made in the reader.
        assertEquals(1, editions.getAdapter().getItemCount());

        // Tapping the first row is expected to put HighlightedEditionsDetailFragment in
        // ll_highlight_detail_container, which the wait then polls for.
        editions.findViewHolderForAdapterPosition(0).itemView.performClick();
        JobRun.until(() -> option.getSupportFragmentManager().findFragmentById(R.id.ll_highlight_detail_container) != null);
        Fragment highlights = option.getSupportFragmentManager().findFragmentById(R.id.ll_highlight_detail_container);
        assertTrue(highlights instanceof HighlightedEditionsDetailFragment);
        JobRun.until(() -> JobRun.texts(highlights.getView()).contains("chapter 1"));
        // The detail must list both the edition's title and the highlighted text.
        assertTrue(JobRun.texts(highlights.getView()).containsAll(List.of("KIWI Sport Extra", "chapter 1")));
    }

    /**
     * Returns the view of the page fragment whose chapter_index argument is 0, or null while no
     * such fragment is added; fragments for other chapters are skipped.
     */
    private static View chapter(FolioActivity reader) {
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FolioPageFragment && fragment.getArguments().getInt("chapter_index") == 0) {
                return fragment.getView();
            }
        }
        return null;
    }
}
