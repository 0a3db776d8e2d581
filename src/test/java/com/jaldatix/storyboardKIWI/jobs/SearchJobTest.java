package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import android.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleDetailFragment;
import com.jaldatix.storyboardKIWI.fragments.FullScreenSearchDialog;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The search entry of the more panel (hidden by KIWIConstants; the test switches it on) lists the stand-in's hits; an
 * edition hit opens the edition, an article hit the article, whose podcast plays in the bar and the full player.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @After
    public void hideTheEntryAgain() {
        KIWIConstants.SearchShow = false;
    }

    /** Opens the search dialog from the more panel and searches the term; gives the dialog's view once hits show. */
    private static View search(StoryboardKIWIActivity activity, String term, boolean articles) {
        activity.findViewById(R.id.ll_meer).performClick();
        activity.findViewById(R.id.ll_search).performClick();
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG) != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG)).getView();
        RecyclerView hits = dialog.findViewById(R.id.recyclerview);
        if (articles) {
            dialog.findViewById(R.id.button3).performClick();
        }
        ((SearchView) dialog.findViewById(R.id.searchview)).setQuery(term, true);
        JobRun.until(() -> hits.getAdapter().getItemCount() > 0 && hits.getChildCount() > 0);
        return dialog;
    }

    @Test
    public void searchingATermListsTheEditionsThatHoldIt() {
        KIWIConstants.SearchShow = true;
        StoryboardKIWIActivity activity = JobRun.launch();
        View dialog = search(activity, "2/2026", false);
        RecyclerView hits = dialog.findViewById(R.id.recyclerview);
        JobRun.until(() -> JobRun.texts(dialog).contains("KIWI News 2/2026"));
        // One edition of the stand-in has the term in its title.
        assertEquals(1, hits.getAdapter().getItemCount());
        assertTrue(JobRun.texts(dialog).contains("KIWI News 2/2026"));

        // The user taps the hit and closes the dialog before the edition's detail arrives: nothing opens.
        synchronized (server.server()) { // the stand-in answers once the dialog is gone
            ((RecyclerView) dialog.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_layout).performClick();
            dialog.findViewById(R.id.search_close_btn).performClick();
            JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag(FullScreenSearchDialog.TAG) == null);
        }
        long end = System.currentTimeMillis() + 1500;
        JobRun.until(() -> System.currentTimeMillis() > end);
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MagazineDetailFragmentKIWI));
    }

    @Test
    public void aPodcastStoppedInAnArticleFoundBySearchLeavesTheFullPlayersSeekButtonsHarmless() {
        KIWIConstants.SearchShow = true;
        KIWIConstants.showArticlesInSearchFullScreenDialog = true;
        CoreConstant.showNewArticleViewForEditions = true;
        CoreConstant.showArticleDetailPodcastView1 = true;
        CoreConstant.UseArticleType = CoreConstant.ArticleType.PODCAST;
        try {
            StoryboardKIWIActivity activity = JobRun.launch();
            View dialog = search(activity, "podcast", true);
            ((RecyclerView) dialog.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_layout).performClick();
            JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("edition_article_detail") != null);
            Fragment article = activity.getSupportFragmentManager().findFragmentByTag("edition_article_detail");
            assertTrue(article instanceof EditionArticleDetailFragment);

            // A second tap on the podcast's play button stops it; the full player is opened from the bar.
            View play = article.getView().findViewById(R.id.btn_play_pause);
            play.performClick();
            play.performClick();
            activity.findViewById(R.id.ll_podcast_player).findViewById(R.id.tv_track_name).performClick();
            Dialog player = ShadowDialog.getLatestDialog();
            assertTrue(player.isShowing());
            player.findViewById(R.id.iv_track_forward).performClick();
            player.findViewById(R.id.iv_rewind).performClick();
            assertTrue(player.isShowing());
        } finally {
            KIWIConstants.showArticlesInSearchFullScreenDialog = false;
            CoreConstant.showNewArticleViewForEditions = false;
            CoreConstant.showArticleDetailPodcastView1 = false;
            CoreConstant.UseArticleType = CoreConstant.ArticleType.SUB;
        }
    }
}
