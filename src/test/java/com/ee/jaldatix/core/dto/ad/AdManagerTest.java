/*
 * Drives AdManager against a local server. loadAds fetches the list in the background, and the
 * test pumps the main looper until the Magazines screen has ads. It then checks screen filtering,
 * position lookup and the content-ad count. Next it clears the in-memory list, removes the network
 * and loads again, so the list has to come from the copy cached by the first load. The ad list is
 * static, so tearDown empties it.
 */
package com.ee.jaldatix.core.dto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ee.jaldatix.core.LocalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Ads: the server's list is loaded and cached, each screen gets only its own ads, each at the list
 * position the server gave; offline the cached list is used.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Ads 1 and 3 have screen 1 and are expected on Magazines, and ad 2 on screen 2 is expected on
     * Articles. Ad 4, with screen 99, appears in neither list. Ad 3 has position -1.
     */
    private static final String ADS = "[{\"Id\":1,\"Type\":0,\"ScreenINT\":1,\"Position\":2,\"Content\":\"a.png\"},"
            + "{\"Id\":2,\"Type\":1,\"ScreenINT\":2,\"Position\":0},{\"Id\":3,\"Type\":0,\"ScreenINT\":1,\"Position\":-1},"
            + "{\"Id\":4,\"Type\":0,\"ScreenINT\":99,\"Position\":2}]";

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AdManager.setAds(new ArrayList<>());
    }

    /**
     * Renders ids in list order, for example "[1, 3]", so an assertion covers both membership and
     * order.
     */
    private static String ids(List<AdDTO> ads) {
        return ads.stream().map(ad -> ad.Id).collect(Collectors.toList()).toString();
    }

    private static List<AdDTO> awaitMagazineAds() throws InterruptedException {
        // Polls because the load is asynchronous. After a timeout the returned list is empty and
        // the caller's assertion fails.
        LocalServer.idleMainUntil(() -> !AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines).isEmpty());
        return AdManager.getAdsForScreen(AdDTO.AdScreen.Magazines);
    }

    @Test
    public void eachScreenGetsItsAdsAtTheirPositionsAlsoOffline() throws Exception {
        String url;
        try (LocalServer server = new LocalServer(path -> ADS)) {
            url = server.url("/Articles.ashx?Call=ads");
            AdManager.loadAds(url, context);
            List<AdDTO> magazineAds = awaitMagazineAds();
            assertEquals("[1, 3]", ids(magazineAds));
            assertEquals("[2]", ids(AdManager.getAdsForScreen(AdDTO.AdScreen.Articles)));

            // Position 2 holds ad 1. The three-argument form with 3 and 1 also resolves to ad 1.
            // POSmagazineBottom resolves to ad 3, the ad the server placed at -1, and position 4
            // is empty.
            assertEquals(1, AdManager.isAdOnPosition(magazineAds, 2).ad.Id);
            assertEquals(1, AdManager.isAdOnPosition(magazineAds, 3, 1).ad.Id);
            assertEquals(3, AdManager.isAdOnPosition(magazineAds, AdManager.POSmagazineBottom).ad.Id);
            assertFalse(AdManager.isAdOnPosition(magazineAds, 4).hasAd);
            // Of ads 1 and 3, only one is counted as a content ad.
            assertEquals(1, AdManager.getContentAdCount(magazineAds));
        }

        // The emptied memory forces the second load to find its list elsewhere. The server is
        // already closed, so only a cached copy can refill it.
        AdManager.setAds(new ArrayList<>());
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.clearAllNetworks();
        // With no networks and no active network info, the device looks offline to the manager.
        network.setActiveNetworkInfo(null);
        AdManager.loadAds(url, context);
        assertEquals("[1, 3]", ids(awaitMagazineAds()));
    }
}
