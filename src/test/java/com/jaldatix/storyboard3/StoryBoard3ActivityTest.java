package com.jaldatix.storyboard3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.KioskServerRule;
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.fragments.ArticleContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The storyboard 3 front end starts on its article container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3ActivityTest.App.class)
public class StoryBoard3ActivityTest {

    /** SB3's own application (its listener casts to it), with the kiosk-server stand-in started before the app loads. */
    public static class App extends StoryBoard3Application {
        static {
            KioskServerRule.start();
        }
    }

    @Before
    public void freshProcess() {
        Core.newInstance();
    }

    @Test
    public void theMainActivityShowsTheArticleContainer() {
        StoryBoard3Activity activity = Robolectric.buildActivity(StoryBoard3Activity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.core_container_fl);
        assertTrue(shown instanceof ArticleContainerFragment);
        assertTrue(shown.isVisible());
    }
}
