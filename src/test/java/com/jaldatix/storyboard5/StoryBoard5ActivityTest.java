package com.jaldatix.storyboard5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TabHost;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.jaldatix.storyboard5.fragments.MagazineFragment;
import com.jaldatix.storyboardKIWI.JobRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/** The storyboard 5 front end starts in tab mode on its first tab, the magazine store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoryBoard5ActivityTest.PlatformTabHost.class)
public class StoryBoard5ActivityTest {

    /**
     * Robolectric's tab host reports a tab change even when the current tab is chosen again; Android's does not.
     * SB5's router switches to the first tab until the store shows, which relies on Android's behaviour.
     */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowTabHost {
        @Implementation
        @Override
        protected void setCurrentTab(int index) {
            if (index != getCurrentTab()) {
                super.setCurrentTab(index);
            }
        }
    }

    @Before
    public void freshProcess() {
        Core.newInstance();
    }

    @Test
    public void theMainActivityShowsTheMagazineTabAndAsksThePriceOfTheFirstMagazine() throws InterruptedException {
        StoryBoard5Activity activity = Robolectric.buildActivity(StoryBoard5Activity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MagazineFragment);
        // The store's magazines arrive from the kiosk server; the cover flow selects the first one and asks its price.
        Intent priceRequest = null;
        for (long end = System.currentTimeMillis() + 10000; priceRequest == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            priceRequest = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertEquals(GetPriceService.class.getName(), priceRequest.getComponent().getClassName());
    }

    /** Download fetches the chosen edition through the download service; the button then reads Read, which opens it. */
    @Test
    @Config(shadows = JobRun.WorkerClock.class)
    public void downloadFetchesTheEditionAndReadOpensItInTheReader() {
        StoryBoard5Activity activity = Robolectric.buildActivity(StoryBoard5Activity.class).setup().get();
        Button button = activity.findViewById(R.id.magazine_content_download_btn);
        JobRun.until(() -> button.getText().toString().equals(activity.getString(R.string.download)));
        button.performClick();
        JobRun.runDownload(activity, button);

        button.performClick();
        assertEquals(1001L, JobRun.started(activity, MuPDFActivity.class).getLongExtra("MAGAZINEID", 0));
    }
}
