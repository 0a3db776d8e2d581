/*
 * Robolectric tests that drive the launcher activity through its bottom-bar feed tabs against the
 * server of KioskServerRule. showTheFeedTabs turns the three show flags on before launching, and
 * hideThemAgain turns them off. openTab taps a tab and polls through JobRun.until until the frame
 * container holds a new fragment whose nested RecyclerViews list the expected number of items.
 * openFirst then taps a section's first row and waits for the fragment tagged article_feed_detail
 * and its free-reads label. Tests that change static CoreConstant flags put them back in finally
 * blocks, so the change does not reach later tests.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ArticleContainerFragmentNew;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragment;
import com.ee.jaldatix.core.fragments.ArticleFeedDetailFragmentOnlyViewPager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.ArticleContainerFragment;
import com.jaldatix.storyboardKIWI.fragments.HomeFragment;
import com.jaldatix.storyboardKIWI.fragments.SubscribeFragment;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed tabs of the bottom bar (hidden by KIWIConstants; the tests switch them on): each lists the stand-in's
 * feed articles of its type, one section a category; a tap opens an article, a premium one behind the purchase panel
 * once the month's free reads are used, a paged one outlives the screen being built anew; a podcast plays in the bar
 * above the tabs until closed. The article screen places its articles with the left menu off too.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFeedJobTest {

    /**
     * The tests reach this server by address() for direct HTTP reads and by server() to check
     * which email a device is logged in with.
     */
    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * Kept beside the activity so a test can call recreate() and then read the rebuilt activity
     * through launcher.get().
     */
    private ActivityController<StoryboardKIWIActivity> launcher;
    private StoryboardKIWIActivity activity;

    @Before
    public void showTheFeedTabs() {
        // Set before JobRun.start so the flags are already on when the activity is built.
        KIWIConstants.Articleshow = true;
        KIWIConstants.Videoshow = true;
        KIWIConstants.Podcastshow = true;
        launcher = JobRun.start();
        activity = launcher.get();
    }

    @After
    public void hideThemAgain() {
        // These flags are static and outlive the test, so resetting them keeps later tests from
        // starting with the tabs on.
        KIWIConstants.Articleshow = false;
        KIWIConstants.Videoshow = false;
        KIWIConstants.Podcastshow = false;
    }

    /** Taps the tab and waits until its feed shows the number of articles; gives the sections' article lists. */
    private List<RecyclerView> openTab(int tab, int articles) {
        // Remembered so the wait can tell the tab's new fragment from the one already shown;
        // otherwise an old feed whose count happens to match could end the wait early.
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        activity.findViewById(tab).performClick();
        List<RecyclerView> sections = new ArrayList<>();
        // Both conditions must hold at once: the fragment has changed and the section counts add
        // up to the expected total.
        JobRun.until(() -> {
            // Emptied on each pass because the views are replaced while the feed loads, and lists
            // found on an earlier pass would otherwise be counted twice.
            sections.clear();
            collect(activity.findViewById(R.id.frame_container), sections);
            return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) != before && count(sections) == articles;
        });
        // Each feed tab is expected to show ArticleContainerFragmentNew in the frame container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ArticleContainerFragmentNew);
        assertEquals(articles, count(sections));
        return sections;
    }

    /**
     * Depth-first walk that stops at each RecyclerView instead of descending into it, so it
     * gathers the section lists and not any lists nested inside their rows.
     */
    private static void collect(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Sums adapter item counts rather than child views, so rows not yet laid out still count; two
     * sections of 2 items each give 4.
     */
    private static int count(List<RecyclerView> sections) {
        int articles = 0;
        for (RecyclerView section : sections) {
            articles += section.getAdapter().getItemCount();
        }
        return articles;
    }

    /** Taps the first article of the section and gives the article screen shown over the feed. */
    private View openFirst(RecyclerView section) {
        // findViewHolderForAdapterPosition returns null unless the first row is already bound, so
        // the section must have laid out its rows before this tap.
        section.findViewHolderForAdapterPosition(0).itemView.performClick();
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail") != null);
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
        assertTrue(detail instanceof ArticleFeedDetailFragment);
        // The free reads left of the month's 3 come from the stand-in and decide what the screen shows.
        TextView left = detail.getView().findViewById(R.id.remainingTimeValues_tv);
        // Holds the test until the count has reached the label, so the panel visibility checked
        // afterwards reflects the loaded count.
        JobRun.until(() -> left.getText().toString().endsWith(" 3"));
        return detail.getView();
    }

    @Test
    public void theArticleVideoAndPodcastTabsListTheFeedArticlesOfTheirType() {
        // Articles (the sub feed, type 1): 5003 and 5004 under Nieuws, 5005 and 5006 under Sport.
        assertEquals(2, openTab(R.id.ll_article, 4).size());
        // One headline and both section titles are checked, which shows that each of the two
        // categories was rendered.
        assertTrue(JobRun.texts(activity.findViewById(R.id.frame_container)).containsAll(List.of("Nieuws", "New bridge opens", "Sport")));
        // The article tab's label takes the selected colour once its feed is shown.
        assertEquals(activity.getResources().getColor(R.color.bottom_tab_selected_color),
                ((TextView) activity.findViewById(R.id.text_article)).getCurrentTextColor());

        // One video (5008) and one podcast (5007), each under its own tab.
        openTab(R.id.ll_video, 1);
        openTab(R.id.ll_podcast, 1);
        // Shows that the podcast tab replaced the article list rather than adding to it.
        assertTrue(!JobRun.texts(activity.findViewById(R.id.frame_container)).contains("New bridge opens"));
    }

    @Test
    public void aFreeArticleOpensAndAPremiumOneShowsThePurchasePanelOnceTheFreeReadsAreUsed() throws Exception {
        // Three reads, of articles 1 to 3, are recorded for device dev-1 over plain HTTP before
        // the feed opens, so the free reads are already counted when the detail screens load.
        for (int article = 1; article <= 3; article++) {
            try (InputStream read = new URL(server.address() + "Articles.ashx?Call=read&Device=dev-1&Article=" + article).openStream()) {
                // The body is read to the end so that the request completes; its content is not
                // checked.
                read.readAllBytes();
            }
        }
        List<RecyclerView> sections = openTab(R.id.ll_article, 4);

        // The first section's first row is the free article, while the second section's first row,
        // Marathon record, is the premium one.
        View free = openFirst(sections.get(0));
        assertTrue(JobRun.texts(free).contains("New bridge opens"));
        assertEquals(View.VISIBLE, free.findViewById(R.id.article_detail_content_ll).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.article_detail_purchase_ll).getVisibility());
        free.findViewById(R.id.article_detail_close_iv).performClick();
        // Waits until the detail fragment is removed, so the next openFirst cannot find the old
        // one by its tag.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail") == null);

        View premium = openFirst(sections.get(1));
        assertTrue(JobRun.texts(premium).contains("Marathon record"));
        assertEquals(View.GONE, premium.findViewById(R.id.article_detail_content_ll).getVisibility());
        // CoreConstant.showOldPremiumOverlay picks the older of the two purchase panels.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.article_detail_purchase_ll_old).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.subscribe_btn_old).getVisibility());

        // Buy opens the subscribe screen over the article, whose form logs the account in.
        premium.findViewById(R.id.buy_btn_old).performClick();
        // The subscribe screen goes into core_container_fl, not into the feed's frame container.
        JobRun.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl) instanceof SubscribeFragment);
        View subscribe = activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl).getView();
        ((TextView) subscribe.findViewById(R.id.username_et)).setText("reader@kiwi.example");
        ((TextView) subscribe.findViewById(R.id.password_et)).setText("kiwi123");
        subscribe.findViewById(R.id.login_tv).performClick();
        // The login reaches the server asynchronously, so the test polls the server's record for
        // dev-1 before asserting it.
        JobRun.until(() -> "reader@kiwi.example".equals(server.server().loggedInEmail("dev-1")));
        assertEquals("reader@kiwi.example", server.server().loggedInEmail("dev-1"));
    }

    @Test
    public void anArticleIsSharedWithItsImageThroughTheAppsFileProvider() {
        openFirst(openTab(R.id.ll_article, 4).get(0)).findViewById(R.id.share_btn).performClick();
        // A one-element array lets the lambda pass out the intent it finds, because a lambda
        // cannot assign a local variable.
        Intent[] chooser = new Intent[1];
        // Polls the started intents for a chooser; the share intent it wraps carries the image as
        // EXTRA_STREAM.
        JobRun.until(() -> (chooser[0] = JobRun.started(activity, next -> Intent.ACTION_CHOOSER.equals(next.getAction()))) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Expected path: the headline with spaces turned to underscores plus .png, under the
        // provider's temp folder.
        assertEquals("content://com.example.KIWI.provider/temp/New_bridge_opens.png", String.valueOf(image));
    }

    @Test
    public void aPagedArticleOutlivesTheScreenBeingBuiltAnew() {
        // Switches the detail to the paged fragment; the flag is static, so the finally block
        // resets it.
        CoreConstant.isPagingFeedDeailPage = true;
        try {
            // openFirst is not used here because it asserts the non-paged
            // ArticleFeedDetailFragment and waits on the free-reads label.
            openTab(R.id.ll_article, 4).get(0).findViewHolderForAdapterPosition(0).itemView.performClick();
            JobRun.until(() -> activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail") != null);
            Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("article_feed_detail");
            assertTrue(detail instanceof ArticleFeedDetailFragmentOnlyViewPager);
            assertTrue(JobRun.texts(detail.getView()).contains("New bridge opens"));
            // A rotation or a restore builds the screen anew from its saved fragments; the app then starts at home.
            launcher.recreate();
            JobRun.until(() -> true);
            // The field activity still points at the destroyed instance, so the rebuilt one is
            // read from the launcher; the test passes if the rebuild completes and lands on
            // HomeFragment.
            assertTrue(launcher.get().getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        } finally {
            CoreConstant.isPagingFeedDeailPage = false;
        }
    }

    @Test
    public void theArticleScreenPlacesItsArticlesWithTheLeftMenuOff() {
        // Turned off before the activity is built; the finally block turns it back on for the
        // other tests.
        CoreConstant.ShowLeftMenu = false;
        try {
            // The screen is built straight from an intent rather than reached through the
            // launcher.
            Intent intent = new Intent(activity, ArticleCoreActivity.class).putExtra("CONTENT_TAG", "article_0");
            ArticleCoreActivity screen = Robolectric.buildActivity(ArticleCoreActivity.class, intent).setup().get();
            JobRun.until(() -> true);
            assertTrue(screen.getSupportFragmentManager().findFragmentById(screen.getContentLayout()) instanceof ArticleContainerFragment);
        } finally {
            CoreConstant.ShowLeftMenu = true;
        }
    }

    @Test
    public void aPodcastPlaysInTheBarAboveTheTabsUntilItIsClosed() {
        // Tapping the podcast row starts playback in the player bar, not in a detail screen.
        openTab(R.id.ll_podcast, 1).get(0).findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup bar = activity.findViewById(R.id.ll_podcast_player);
        JobRun.until(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(JobRun.texts(bar).contains("Podcast: the week"));
        // No wait is used after the close tap, so hiding the bar and removing its children must
        // both happen within the click itself.
        bar.findViewById(R.id.iv_close_track).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, bar.getChildCount());
    }
}
