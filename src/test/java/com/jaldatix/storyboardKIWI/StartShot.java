/*
 * Renders the first screen of each front end's launcher activity into a PNG under target, so it
 * can be looked at. The three tests differ only in the activity and in the Robolectric config each
 * one needs. save resets the core singleton, builds and resumes the activity, and steps the main
 * looper in small clock increments for about five seconds so asynchronous loads can land. It then
 * draws the window's root view into an ARGB_8888 bitmap. NATIVE graphics mode is what makes that
 * drawing produce real pixels.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ee.jaldatix.core.Core;
import com.jaldatix.storyboard3.StoryBoard3Activity;
import com.jaldatix.storyboard3.StoryBoard3ActivityTest;
import com.jaldatix.storyboard5.StoryBoard5Activity;
import com.jaldatix.storyboard5.StoryBoard5ActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Starts a front end's main activity on the kiosk stand-in and saves its first screen as target/start*.png, to look at. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartShot {

    @Test
    public void shot() throws Exception {
        save(StoryboardKIWIActivity.class, "target/start.png");
    }

    /** Storyboard 3 runs under its own application, which its listener casts to. */
    @Test
    @Config(application = StoryBoard3ActivityTest.App.class)
    public void storyboard3() throws Exception {
        save(StoryBoard3Activity.class, "target/start3.png");
    }

    /** Storyboard 5 needs Android's tab host, which reports no change when the current tab is chosen again. */
    @Test
    @Config(shadows = StoryBoard5ActivityTest.PlatformTabHost.class)
    public void storyboard5() throws Exception {
        save(StoryBoard5Activity.class, "target/start5.png");
    }

    private static void save(Class<? extends Activity> main, String file) throws Exception {
        // Resets the process-wide core so each shot starts as a new process would.
        Core.newInstance();
        Activity activity = Robolectric.buildActivity(main).setup().get();
        // Bounded by 5000 ms of wall time with a 50 ms sleep per round. That gives about 100
        // rounds, each advancing the looper clock by 20 ms, so roughly 2 s of scheduled time
        // passes.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // the stand-in answers on its own threads; the image loader's delayed batches need the clock to move
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View screen = activity.getWindow().getDecorView().getRootView();
        // createBitmap throws on a zero width or height, so this relies on setup() having already
        // laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
