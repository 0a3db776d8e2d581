/*
 * Checks the two first-start screens of the launcher. With the overlay switched on and pointed at
 * an image on the KioskServerRule server, the first launch shows the overlay until it is tapped,
 * and a second launch does not show it. Separately, a first launch soon starts OnboardingActivity
 * with the server's help image URLs. The test builds that activity, checks one pager page per
 * image, and closes it.
 */
package com.jaldatix.storyboardKIWI.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.KioskServerRule;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.JobRun;
import com.jaldatix.storyboardKIWI.OnboardingActivity;
import com.jaldatix.storyboardKIWI.StoryboardKIWIActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * On a first start the launcher shows the info sliders a moment after the home screen: the help images that the
 * stand-in serves for a phone, one page each, until the user closes them or asks never to see them again. Before
 * that, a first start covers the screen with the overlay image (on phones when CoreConstant lets it; the test does).
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {

    @Rule
    public KioskServerRule server = new KioskServerRule();

    /**
     * The overlay switch and URL are static, so they are cleared after each test for the tests
     * that follow.
     */
    @After
    public void overlayOffAgain() {
        CoreConstant.showOverlayForSmallDevice = false;
        CoreConstant.OverlayUrl = "";
    }

    @Test
    public void theFirstStartShowsTheOverlayImageOnceUntilTapped() {
        CoreConstant.showOverlayForSmallDevice = true;
        // Built from the rule's address, so the image is fetched from the test server.
        CoreConstant.OverlayUrl = server.address() + "AppAssets/kiwi/overlay/articlecover.png";
        StoryboardKIWIActivity activity = JobRun.launch();
        ImageView overlay = activity.findViewById(R.id.overlay_iv);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The image loads after the launch returns, so the test polls until the drawable is set.
        JobRun.until(() -> overlay.getDrawable() != null);
        assertNotNull(overlay.getDrawable());
        // One tap hides both the image and its background view.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.overlay_iv_bg).getVisibility());

        // A second launch in the same test no longer shows the overlay, because the first start
        // has already been recorded.
        assertEquals(View.GONE, JobRun.launch().findViewById(R.id.overlay_iv).getVisibility());
    }

    @Test
    public void theInfoSlidersShowTheServersHelpImagesOnAFirstStart() {
        StoryboardKIWIActivity activity = JobRun.launch();
        // A one-element array lets the lambda hand out the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] intro = new Intent[1];
        // The sliders start a moment after the home screen, so the test polls for the started
        // intent.
        JobRun.until(() -> (intro[0] = JobRun.started(activity, OnboardingActivity.class)) != null);

        // List.equals compares order, so help_1 must come before help_2.
        assertEquals(List.of(server.address() + "AppAssets/kiwi/help/help_1.png", server.address() + "AppAssets/kiwi/help/help_2.png"),
                intro[0].getStringArrayListExtra("images"));
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intro[0]).setup().get();
        assertEquals(2, ((ViewPager) onboarding.findViewById(R.id.viewPager)).getAdapter().getCount());
        // A tap on this view finishes the onboarding activity.
        onboarding.findViewById(R.id.textView3).performClick();
        assertTrue(onboarding.isFinishing());
    }
}
