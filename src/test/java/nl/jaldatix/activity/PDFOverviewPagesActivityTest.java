/*
 * Drives the overview screen from a reader opened on the installed edition; openOverview taps the
 * reader's overview button and builds the activity it started. The landscape test turns spreads on
 * and maps a tapped page to its spread. The other test seeds favourites for editions 7 and 8,
 * removes one through the overview, and checks both storage and the jump back to the reader.
 */
package nl.jaldatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmreaderlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.TestEdition;
import nl.jaldatix.utility.BaseFileUtility;

/** From the reader's overview a reader picks a page, or one of the edition's favourite pages, to go to. */
@RunWith(RobolectricTestRunner.class)
public class PDFOverviewPagesActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installEdition() throws Exception {
        TestEdition.install(context);
    }

    @After
    public void singlePages() {
        // Both fields are static, so without this reset, spreads or marked deletions would carry
        // into the next test.
        CoreConstant.showSpreadByDefault = false;
        MyFavoritePagesFragment.deleteFavPagesIndex.clear();
    }

    /** Taps the reader's overview button and starts the overview it asks for. */
    private static PDFOverviewPagesActivity openOverview(MuPDFActivity reader) {
        // Child 2 of the reader menu is the overview button, which comes after close and the
        // title.
        MuPDFActivity.ll_pdf_reader_menu.getChildAt(2).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        return Robolectric.buildActivity(PDFOverviewPagesActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "land")
    public void aPageTappedInTheOverviewOfSpreadsShowsItsSpread() {
        // Set before the reader opens; spreads also need the landscape qualifier above.
        CoreConstant.showSpreadByDefault = true;
        PDFOverviewPagesActivity overview = openOverview(TestEdition.openReader("0"));
        GridView grid = overview.findViewById(R.id.lv_my_favorite_pages);
        // The overview lists all four pages even when the reader shows spreads.
        assertEquals(4, grid.getAdapter().getCount());

        grid.getAdapter().getView(2, null, grid).performClick();

        // Pages 2 and 3 share the second spread.
        assertEquals(1, MuPDFActivity.mDocView.getDisplayedViewIndex());
        // Choosing a page finishes the overview, which returns the user to the reader.
        assertTrue(overview.isFinishing());
    }

    @Test
    public void favouritePagesOfTheOpenEditionAreListedRemovedAndOpened() throws Exception {
        HashMap<String, ArrayList<Integer>> kept = new HashMap<>();
        kept.put("7", new ArrayList<>(List.of(0, 2)));
        // Edition 8's entry checks that removing favourites of edition 7 leaves other editions
        // alone.
        kept.put("8", new ArrayList<>(List.of(1)));
        BaseFileUtility.writeObject(context, BaseFileUtility.FAVORITE_PAGES, kept);
        PDFOverviewPagesActivity overview = openOverview(TestEdition.openReader("0"));

        overview.findViewById(R.id.iv_favorite_pages).performClick();
        // Lets the favourites list load before the grid is read.
        ShadowLooper.idleMainLooper();
        GridView favourites = overview.findViewById(R.id.gv_my_favorite_pages);
        // Only edition 7's two pages are listed, since the reader has edition 7 open.
        assertEquals(2, favourites.getAdapter().getCount());

        // Mark the first favourite (page 1) and remove the marked ones.
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.delete_back).performClick();
        overview.findViewById(R.id.tv_deselect_fav_pages).performClick();
        assertEquals(List.of(2), BaseFileUtility.getFavoritePagesList(context, "7"));
        assertEquals(List.of(1), BaseFileUtility.getFavoritePagesList(context, "8"));

        // The adapter is read again after the removal, which leaves only page index 2.
        ListAdapter left = favourites.getAdapter();
        assertEquals(1, left.getCount());
        left.getView(0, null, favourites).performClick();
        // The reader shows single pages in portrait, so favourite page index 2 is displayed at
        // index 2.
        assertEquals(2, MuPDFActivity.mDocView.getDisplayedViewIndex());
        assertTrue(overview.isFinishing());
    }
}
