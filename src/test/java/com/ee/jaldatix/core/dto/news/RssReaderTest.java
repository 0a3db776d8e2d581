/*
 * Reads a feed from the test resources, serves it at /News.ashx from a local server, and parses it
 * with RssReader.getData, which returns the items before the test continues. Every other path
 * answers 404, which is expected to yield null rather than an empty list.
 */
package com.ee.jaldatix.core.dto.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ee.jaldatix.core.LocalServer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news job: the store's RSS feed is read into items; a feed that cannot be fetched gives null. */
@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

    @Test
    public void feedItemsAreReadAndAMissingFeedGivesNull() throws Exception {
        String feed;
        // The resource name is resolved relative to this class's package. A missing resource gives
        // a null stream and fails on readAllBytes.
        try (InputStream in = getClass().getResourceAsStream("news.rss")) {
            feed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the path is matched, so the Store query in the URL does not matter.
        try (LocalServer server = new LocalServer(path -> path.equals("/News.ashx") ? feed : null)) {
            List<NewsItemDTO> items = new RssReader(server.url("/News.ashx?Store=KEY")).getData();

            assertEquals(2, items.size());
            NewsItemDTO first = items.get(0);
            assertEquals("New edition out", first.title);
            assertEquals("http://127.0.0.1/news/1", first.link);
            assertEquals("Mon, 14 Dec 2026 09:00:00 GMT", first.pubDate);
            assertEquals("Editions", first.category);
            // The description is expected as raw markup, with the escaped ampersand still written
            // as an entity.
            assertEquals("<p>The June edition &amp; more</p>", first.description);
            // The server sends UTF-8 bytes, so the accented title checks that the reader decodes
            // them as UTF-8.
            assertEquals("Café opens", items.get(1).title);
            assertEquals("Short text", items.get(1).description);

            assertNull(new RssReader(server.url("/missing.rss")).getData());
        }
    }
}
