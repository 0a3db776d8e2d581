/*
 * Opens a premium article in an ArticleFeedDetailFragmentOnlyViewPager inside a Robolectric
 * activity while the device is offline. The test then hands free-reads counters straight to the
 * fragment's listener and checks which of the content and purchase layouts is visible. The
 * article's last content item, type 23, carries the free value passed to open. History written
 * through FileUtility stays in the local store, so later calls in the same test see it.
 */
package com.ee.jaldatix.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.FileUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The premium-article gate: the text opens while free reads remain, when read before, or when free; else the purchase panel shows. */
@RunWith(RobolectricTestRunner.class)
public class PremiumArticleGateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The core gets the app context before any fragment is created.
        Core.getInstance().getCoreSetup().setAppContext(context);
        // offline, so the reader's own counter and mark-as-read calls do not decide for the test
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        network.setActiveNetworkInfo(null);
    }

    private ArticleFeedDetailFragmentOnlyViewPager open(int id, String free) {
        // Gson builds the article from the server's key names: a title, a category, body HTML and
        // the free item.
        ArticleDTO article = new Gson().fromJson("{\"ID\":" + id + ",\"content\":[{\"isType\":1,\"Content\":\"Title\"},"
                + "{\"isType\":8,\"Content\":\"Sport\"},{\"isType\":2,\"Content\":\"<p>text</p>\"},"
                + "{\"isType\":23,\"Content\":\"" + free + "\"}]}", ArticleDTO.class);
        ArticleFeedDetailFragmentOnlyViewPager reader = new ArticleFeedDetailFragmentOnlyViewPager(
                article, new ArrayList<>(Arrays.asList(article)), false, "", "0", true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the looper
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(reader, "reader").commitNow();
        // Runs the work the fragment posted while starting, so the test's own listener calls come
        // last and decide the state.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /**
     * totalMonth is fixed at 5; only the monthly and permanent credits vary.
     */
    private static ArticleRemainingTimeDto freeReads(int month, int permanent) {
        return new Gson().fromJson("{\"availableMonth\":" + month + ",\"availablePermanent\":" + permanent + ",\"totalMonth\":5}", ArticleRemainingTimeDto.class);
    }

    private static void assertOpen(ArticleFeedDetailFragmentOnlyViewPager reader, boolean open) {
        // Open means content visible and purchase gone, and closed is the reverse, so both views
        // are checked.
        assertEquals(open ? View.VISIBLE : View.GONE, reader.contentLayout.getVisibility());
        assertEquals(open ? View.GONE : View.VISIBLE, reader.purchaseLayout.getVisibility());
    }

    @Test
    public void premiumArticleOpensOnlyWithFreeReadsLeftOrWhenReadBeforeAndFreeOnesAlways() {
        ArticleFeedDetailFragmentOnlyViewPager reader = open(501, "0");
        // No monthly and no permanent reads left, so the purchase panel shows.
        reader.onArticleRemainingTimeListener(freeReads(0, 0));
        assertOpen(reader, false);
        // One permanent read is enough to open the text.
        reader.onArticleRemainingTimeListener(freeReads(0, 1));
        assertOpen(reader, true);
        // Once the article is in the history, a later zero counter still leaves it open.
        FileUtility.addArticleToHistory(context, reader.articleObj);
        reader.onArticleRemainingTimeListener(freeReads(0, 0));
        assertOpen(reader, true);

        // A new id, so the history entry for 501 cannot be what opens this one.
        ArticleFeedDetailFragmentOnlyViewPager free = open(502, "1");
        free.onArticleRemainingTimeListener(freeReads(0, 0));
        assertOpen(free, true);
    }
}
