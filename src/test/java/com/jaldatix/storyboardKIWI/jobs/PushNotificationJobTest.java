/*
 * Checks what the launcher does with a tapped notification's extras. An article id plus edition id
 * opens ArticleFeedDetailFragment on that article. An edition id alone opens the edition's detail
 * fragment over the home, provided a first launch has already kept the edition among the latest.
 * Both tests check that the extra is removed from the launcher's intent after it is used.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notification starts the launcher with the message's ids as extras: the launcher opens the article
 * feed on that article, instead of the home tab, or the home on the edition's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @Test
    public void theNotificationsArticleOpensOverTheArticleFeed() {
        // Built as a tapped notification would deliver it, with both ids as string extras.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), StoryboardKIWIActivity.class)
                .putExtra(KIWIConstants.ARTICLE_ID, "5006")
                .putExtra(KIWIConstants.EDITION_ID, "1001");
        StoryboardKIWIActivity activity = JobRun.launch(tapped);

        // The detail fragment appears after launch returns, so the test polls for its tag.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail") != null);
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
        assertTrue(detail instanceof ArticleFeedDetailFragment);
        // 5006 is the second article of the feed's second section: the one of the message, not the first shown.
        assertTrue(JobRun.texts(detail.getView()).contains("Cup draw made"));
        // The extras are read once, so onResume does not start the launcher again with them.
        assertFalse(activity.isFinishing());
        // The article extra has been stripped from the activity's intent, which is what keeps
        // onResume from acting on it again.
        assertFalse(activity.getIntent().hasExtra(KIWIConstants.ARTICLE_ID));
    }

    /**
     * LastAddedDataShow is static and set only by the edition test. Clearing it after every test
     * keeps it from leaking into the others.
     */
    @After
    public void resetFlags() {
        KIWIConstants.LastAddedDataShow = false;
    }

    @Test
    public void theNotificationsEditionOpensItsDetailOverTheHome() {
        KIWIConstants.LastAddedDataShow = true; // the home finds the edition among the latest it has kept
        // The first launch waits until the latest-added list shows edition 1001, so the edition is
        // kept before the second launch looks for it.
        StoryboardKIWIActivity first = JobRun.launch();
        JobRun.until(() -> JobRun.texts(first.findViewById(R.id.last_add)).contains("KIWI News 1/2026"));
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), StoryboardKIWIActivity.class)
                .putExtra(KIWIConstants.EDITION_ID, "1001");
        StoryboardKIWIActivity activity = JobRun.launch(tapped);

        // The edition's detail is added under the tag "MDetail" once the home has loaded.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("MDetail") != null);
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("MDetail");
        // The description is on the detail's Description tab (the index's tab is shown first).
        JobRun.until(() -> detail.getView().findViewById(R.id.detail_text).getVisibility() == View.VISIBLE
                && detail.getView().findViewById(R.id.description_text).getVisibility() == View.VISIBLE);
        // Waiting for both tab labels to be visible ensures the click reaches a laid-out tab.
        // Tapping detail_text switches to the Description tab.
        detail.getView().findViewById(R.id.detail_text).performClick();
        JobRun.until(() -> JobRun.texts(detail.getView()).contains("The January edition."));
        assertTrue(JobRun.texts(detail.getView()).contains("The January edition."));
        // As with the article, the edition extra is gone from the launcher's intent after use.
        assertFalse(activity.getIntent().hasExtra(KIWIConstants.EDITION_ID));
    }
}
