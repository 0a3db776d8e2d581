/*
 * Launches the home screen against the rule's server and waits until both ad containers are
 * filled, then checks the bottom ad renders in its WebView and the top one as an image; tapping
 * the image must raise the server's view count for ad 301 by one and start the web screen with the
 * server's address as its newsUrl extra.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.activities.WebActivity;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen shows the stand-in's home ads (screen 5) above and below its blocks; tapping the image ad tells
 * the server (Call=adview, counted per ad) and opens the ad's link in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    @Test
    public void theHomeAdsShowAndATapIsCountedAndOpensTheLink() {
        StoryboardKIWIActivity activity = JobRun.launch();
        ViewGroup top = activity.findViewById(R.id.ads_view_top);
        ViewGroup bottom = activity.findViewById(R.id.ads_view_bottom);
        // The ads are filled after a server load, so the test polls instead of checking right
        // after launch.
        JobRun.until(() -> top.getChildCount() > 0 && bottom.getChildCount() > 0);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The top ad (301) is an image, the bottom one (303) html.
        assertEquals(View.VISIBLE, bottom.getChildAt(0).findViewById(R.id.ad_webview).getVisibility());
        View image = top.getChildAt(0).findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // Asserted with no wait, so the count must reach the server during the click itself.
        assertEquals(1, server.server().adViews(301));
        assertEquals(server.address(), JobRun.started(activity, WebActivity.class).getStringExtra("newsUrl"));
    }
}
