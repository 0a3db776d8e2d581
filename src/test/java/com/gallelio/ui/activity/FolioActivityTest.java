/*
 * Copies a test EPUB into an edition's download location, opens it through GalleLio as the app
 * does, and drives the FolioActivity this starts. The tests check the chapter pages' order, the
 * title and the page count, then store a highlight through the page's script bridge. openBook is
 * the shared set-up, chapterPage finds a chapter's fragment view, and select plays the part of the
 * page script. The highlight table outlives a single test, so counts are taken relative to what it
 * already holds.
 */
package com.gallelio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.gallelio.GalleLio;
import com.gallelio.R;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.ui.fragment.FolioPageFragment;
import com.gallelio.util.BaseFileUtilityEpub;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded EPUB (src/test/resources/com/gallelio/book.epub: three chapters whose manifest
 * order differs from the spine) is read chapter by chapter, and a reader can highlight text in it.
 */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {

    /**
     * Identifier of the test book; highlights are stored and looked up under it.
     */
    private static final String BOOK_ID = "urn:uuid:field-notes-1";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores the book as a download of edition 12 and opens it as the downloads list does. */
    private FolioActivity openBook() throws Exception {
        // Core needs the app context and the app name before any paths are computed or the reader
        // is opened.
        Core.getInstance().getCoreSetup().setAppContext(context);
        Core.getInstance().getCoreSetup().setCurrentAppName("KIWI");
        // The edition argument "12" picks the folder the file lands in. That folder later shows up
        // in the edition key checked by the highlight test.
        File epub = CoreConstant.getEpubFilePath("https://content.kiosk.example/12/book.epub", "12");
        try (InputStream in = FolioActivityTest.class.getResourceAsStream("/com/gallelio/book.epub")) {
            FileUtils.copyInputStreamToFile(in, epub);
        }
        GalleLio.init(context).openBook(epub.getPath());
        // openBook starts the reader through startActivity, and the shadow application records
        // that intent. The test builds the activity from the recorded intent so its extras arrive
        // unchanged.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
        ViewPager pages = activity.findViewById(R.id.vp_folio_pages);
        // The pager gets its adapter only after work the activity finishes later. The loop waits
        // up to ten seconds, idling the main looper so results posted to it can run. On timeout it
        // returns anyway, and the tests then fail on the missing adapter.
        long end = System.currentTimeMillis() + 10000;
        while (pages.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets the pager lay out and create its first pages once the adapter is
        // there.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aBookShowsItsChaptersInSpineOrder() throws Exception {
        FolioActivity activity = openBook();

        ViewPager pages = activity.findViewById(R.id.vp_folio_pages);
        FragmentStatePagerAdapter chapters = (FragmentStatePagerAdapter) pages.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chapters.getCount(); i++) {
            // Each chapter's file name comes from the chapter_path argument the adapter puts on
            // its fragments. The expected list is in spine order, not manifest order.
            names.add(new File(chapters.getItem(i).getArguments().getString("chapter_path")).getName());
        }
        assertEquals(List.of("start.xhtml", "middle part.xhtml", "end.xhtml"), names);
        assertEquals("Field Notes", ((TextView) activity.findViewById(R.id.tv_folio_title)).getText().toString());
        // "1 / 3" means the first page of three chapters.
        assertEquals("1 / 3", ((TextView) activity.findViewById(R.id.tv_folio_page_count)).getText().toString());
        WebView first = chapterPage(activity, 0).findViewById(R.id.wv_folio_page);
        assertTrue(shadowOf(first).getLastLoadedUrl().endsWith("/OEBPS/text/start.xhtml"));
    }

    @Test
    public void aHighlightedSelectionIsKeptForItsBookAndEdition() throws Exception {
        FolioActivity activity = openBook();
        View chapter = chapterPage(activity, 0);
        // The table lives as long as the process, so it may hold highlights of earlier tests.
        int before = HighLightTable.getAllHighlights(BOOK_ID).size();

        select(chapter, "of the", 6);
        // Tapping the highlight button stores the selection the bridge has just reported.
        chapter.findViewById(R.id.tv_highlight_selection).performClick();

        List<HighlightImpl> kept = HighLightTable.getAllHighlights(BOOK_ID);
        assertEquals(before + 1, kept.size());
        // The newest highlight is taken from the end of the list.
        HighlightImpl highlight = kept.get(kept.size() - 1);
        assertEquals("of the", highlight.getContent());
        assertEquals(0, highlight.getChapterIndex());
        assertEquals(6, highlight.getStartOffset());
        // A different book id finds nothing, which shows that highlights are kept per book.
        assertTrue(HighLightTable.getAllHighlights("urn:isbn:0000000000").isEmpty());
        // The edition (the folder the book is stored in) is listed among those with highlights.
        assertTrue(BaseFileUtilityEpub.getAllHighlitedEditions(activity).contains("12_" + BOOK_ID));
    }

    /** The page view of the chapter at a spine position, as the pager holds it. */
    private static View chapterPage(FolioActivity activity, int index) {
        // Only the fragments the pager currently holds are searched, so a chapter far from the
        // current page may not be found. In that case the AssertionError ends the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FolioPageFragment && fragment.getArguments().getInt("chapter_index") == index) {
                return fragment.getView();
            }
        }
        throw new AssertionError("chapter " + index + " not shown");
    }

    /** The page script reports a selection to the bridge the page registered. */
    private static void select(View chapter, String text, int start) throws Exception {
        WebView page = chapter.findViewById(R.id.wv_folio_page);
        Object bridge = shadowOf(page).getJavascriptInterface("GalleLioBridge");
        // The method is looked up by its exact parameter types and made accessible, since the
        // bridge class need not be public. The call passes the text and its start offset as the
        // page script would.
        Method onSelection = bridge.getClass().getMethod("onSelection", String.class, int.class);
        onSelection.setAccessible(true);
        onSelection.invoke(bridge, text, start);
        // Runs whatever the bridge posted to the main thread, so its effects are in place before
        // the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
