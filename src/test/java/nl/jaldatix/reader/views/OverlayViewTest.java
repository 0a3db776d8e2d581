/*
 * Opens the installed edition in the reader and inspects the OverlayView of the page the pager
 * shows: which modules became child views, in what order, of what class and where. It covers
 * single pages, a tapped page link and a landscape spread, and resets the static spread flag after
 * each test.
 */
package nl.jaldatix.reader.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.ee.jaldatix.core.constants.CoreConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.TestEdition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFText;

/** The reader shows each page of an edition with that page's modules laid over it. */
@RunWith(RobolectricTestRunner.class)
public class OverlayViewTest {

    @Before
    public void installEdition() throws Exception {
        TestEdition.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void singlePages() {
        CoreConstant.showSpreadByDefault = false;
    }

    @Test
    public void eachPageShowsItsOwnModules() {
        // Page "0" opens the cover at displayed index 0 in portrait.
        TestEdition.openReader("0");
        MuPDFReaderView pages = MuPDFActivity.mDocView;
        assertEquals(4, pages.getAdapter().getCount());

        OverlayView cover = shownOverlay(pages);
        // The PDF background (Document) gets no view of its own.
        assertEquals(List.of(12, 13), moduleIds(cover));
        assertTrue(cover.getChildAt(0) instanceof PDFText);
        assertTrue(cover.getChildAt(1) instanceof PDFLink);
        // Advances the main looper by 100 ms so that the fade-in has finished before alpha is
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("the shown page's modules fade in", 1f, cover.getChildAt(0).getAlpha(), 0f);

        pages.setDisplayedViewIndex(2);
        // Idles so the pager lays out the new page before shownOverlay looks for it. Index 2 is
        // the third page, whose only module is 31.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(31), moduleIds(shownOverlay(pages)));
    }

    @Test
    public void aPageLinkTurnsToThePageItNames() {
        TestEdition.openReader("0");
        MuPDFReaderView pages = MuPDFActivity.mDocView;

        tap(shownOverlay(pages).getChildAt(1)); // "/Action/Page/2"
        ShadowLooper.idleMainLooper();

        // The link names page 2, which single-page mode shows at index 1.
        assertEquals(1, pages.getDisplayedViewIndex());
        assertEquals(List.of(21), moduleIds(shownOverlay(pages)));
    }

    @Test
    @Config(qualifiers = "land")
    public void aSpreadShowsTheModulesOfBothPagesTheRightOnesShifted() {
        CoreConstant.showSpreadByDefault = true;
        TestEdition.openReader("0");
        MuPDFReaderView pages = MuPDFActivity.mDocView;
        // The cover and the last page stand alone, pages 2 and 3 form one spread.
        assertEquals(3, pages.getAdapter().getCount());

        // Index 1 is the spread of pages 2 and 3.
        pages.setDisplayedViewIndex(1);
        ShadowLooper.idleMainLooper();

        OverlayView spread = shownOverlay(pages);
        // The spread's overlay reports itself as the left page and also carries the right page's
        // modules.
        assertEquals(OverlayView.PageType.LEFT, spread.CurrentPageType);
        assertEquals(List.of(21, 31), moduleIds(spread));
        // Module 31 sits at Left 0 of the right-hand page, so it lies right of module 21 (Left 100).
        assertTrue(spread.getChildAt(1).getLeft() > spread.getChildAt(0).getLeft());
    }

    /** The overlay of the page the pager shows. */
    private static OverlayView shownOverlay(MuPDFReaderView pages) {
        // The shown page is the child whose left edge equals the pager's scroll offset, and its
        // overlay is kept in the page view's tag. A pager caught mid-scroll matches no child, and
        // the test fails.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == pages.getScrollX()) {
                return (OverlayView) page.getTag();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static List<Integer> moduleIds(ViewGroup overlay) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            // Every child's tag must be its Module, or the cast fails.
            ids.add(((Module) overlay.getChildAt(i).getTag()).ID);
        }
        return ids;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // (5, 5) is in the view's own coordinates. A down and an up 50 ms apart at one spot make a
        // tap, and both events are recycled because obtain takes them from a pool.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
