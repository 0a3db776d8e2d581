package com.jaldatix.storyboard5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.jaldatix.storyboard5.fragments.MagazineFragment;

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
}
