/*
 * Builds a cover flow of three blank bitmaps inside a real activity and taps the centre of its
 * second child with a synthetic down/up pair. It then checks that the item click listener receives
 * position 1. Attaching the view to an activity and idling the main looper lets layout run before
 * any child positions are read.
 */
package com.ee.jaldatix.core.views.coverflow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A tap on a magazine cover in the cover flow opens that magazine. */
@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {

    @Test
    public void aTapOnACoverReachesTheListenerWithItsPosition() {
        List<Bitmap> covers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            covers.add(Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverFlow coverFlow = new CoverFlow(activity);
        coverFlow.setAdapter(new ResourceImageAdapterBitMap(activity, covers));
        // Zero spacing and a fixed rotation decide where the neighbouring covers land, so the
        // second child lies directly beside the centred first one.
        coverFlow.setSpacing(0);
        coverFlow.setMaxRotationAngle(60);
        final int[] clicked = {-1};
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        activity.setContentView(coverFlow, new ViewGroup.LayoutParams(500, 200));
        // Runs the pending layout passes; until they run, the cover flow has no children to tap.
        ShadowLooper.idleMainLooper();

        // The first cover is centred: 200..300. The second one lies right of it.
        View second = coverFlow.getChildAt(1);
        // A y of 100 is the vertical middle of the 200 px high view.
        tap(coverFlow, second.getLeft() + second.getWidth() / 2f, 100);

        assertEquals(1, clicked[0]);
    }

    private static void tap(View view, float x, float y) {
        // Both events share one down time and are 50 ms apart with no movement. That is short and
        // still enough to count as a tap rather than a long press or a drag.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // recycle returns the events to the MotionEvent pool; nothing uses them after dispatch.
        down.recycle();
        up.recycle();
    }
}
