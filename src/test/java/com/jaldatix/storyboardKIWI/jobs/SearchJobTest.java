/*
 * Switches on the more panel's search entry, opens FullScreenSearchDialog, submits "2/2026" in its
 * SearchView, and waits for the hits list to fill. It then checks that exactly one edition
 * matched.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import android.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search entry of the more panel (hidden by KIWIConstants; the test switches it on) lists the stand-in's hits. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @After
    public void hideTheEntryAgain() {
        KIWIConstants.SearchShow = false;
    }

    @Test
    public void searchingATermListsTheEditionsThatHoldIt() {
        KIWIConstants.SearchShow = true;
        StoryboardKIWIActivity activity = JobRun.launch();
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_search).performClick();
        // The dialog fragment is added after the tap, so the test polls for its TAG before reading
        // its view.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG) != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG)).getView();
        RecyclerView hits = dialog.findViewById(R.id.recyclerview);

        ((SearchView) dialog.findViewById(R.id.searchview)).setQuery("2/2026", true);
        // setQuery with submit true starts the search. The test waits for a non-empty list that
        // also shows the matching title, since the count can change before the row text appears.
        JobRun.until(() -> hits.getAdapter().getItemCount() > 0 && JobRun.texts(dialog).contains("KIWI News 2/2026"));
        // One edition of the stand-in has the term in its title.
        assertEquals(1, hits.getAdapter().getItemCount());
        assertTrue(JobRun.texts(dialog).contains("KIWI News 2/2026"));
    }
}
