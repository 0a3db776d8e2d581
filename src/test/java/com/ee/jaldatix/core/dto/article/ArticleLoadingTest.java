/*
 * Calls Article's two loaders against a local server and waits for each listener call by pumping
 * the main looper. deliver stores the value together with a flag saying whether it ran on the main
 * looper; awaitDelivery checks that flag, returns the value and clears the slot. Each load must
 * therefore be awaited before the next one starts.
 */
package com.ee.jaldatix.core.dto.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ee.jaldatix.core.LocalServer;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import nl.jaldatix.dto.ArticleRemainingTimeDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server answers reaching the screens: the free-reads counter (CommonAsyncTask) and an edition list
 * (CommonThread) arrive parsed at the listener on the main thread; a failed call hands over null.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleLoadingTest {

    private static final String COUNTER = "{\"availableMonth\":2,\"totalMonth\":5,\"availablePermanent\":1}";
    private static final String EDITIONS = "[{\"ID\":8,\"Title\":\"June\",\"Price\":\"0\"},{\"ID\":7,\"Title\":\"May\"}]";

    /**
     * Holds one delivery as {value, ranOnMain}; null means nothing has arrived yet. The listener
     * and the polling loop share it.
     */
    private final AtomicReference<Object[]> delivered = new AtomicReference<>();

    /** Records the listener's value and whether it ran on the main thread. */
    private void deliver(Object value) {
        delivered.set(new Object[]{value, Looper.myLooper() == Looper.getMainLooper()});
    }

    @SuppressWarnings("unchecked")
    private <T> T awaitDelivery() throws InterruptedException {
        LocalServer.idleMainUntil(() -> delivered.get() != null);
        // After a timeout the slot is still null, so the test fails here with this message.
        assertTrue("listener not called on the main thread", delivered.get() != null && (Boolean) delivered.get()[1]);
        // getAndSet clears the slot so the next wait cannot see this delivery. The unchecked cast
        // relies on the caller asking for the type the loader delivers.
        T value = (T) delivered.getAndSet(null)[0];
        return value;
    }

    @Test
    public void freeReadsCounterAndEditionListArriveParsedOrNull() throws Exception {
        // /get serves the counter, /editions serves the edition list, and every other path answers
        // 404.
        try (LocalServer server = new LocalServer(path -> path.equals("/get") ? COUNTER : path.equals("/editions") ? EDITIONS : null)) {
            Article.getArticleRemainingTime(server.url("/get"), this::deliver);
            ArticleRemainingTimeDto counter = awaitDelivery();
            assertEquals(2, counter.availableMonth);
            assertEquals(1, counter.availablePermanent);
            // A 404 answer is expected to reach the listener as null, not as an exception.
            Article.getArticleRemainingTime(server.url("/fails"), this::deliver);
            assertNull(awaitDelivery());

            Article.startLoadingArticles_returnThread(server.url("/editions"), this::deliver);
            List<MagazineDetailDto> editions = awaitDelivery();
            assertEquals("June", editions.get(0).title);
            // The ID key is parsed into a long id. The second edition has no Price and still
            // parses.
            assertEquals(7L, editions.get(1).id);
            // Port 1 on loopback normally has nothing listening, so the connection fails instead
            // of getting any HTTP answer.
            Article.startLoadingArticles_returnThread("http://127.0.0.1:1/none", this::deliver);
            assertNull(awaitDelivery());
        }
    }
}
