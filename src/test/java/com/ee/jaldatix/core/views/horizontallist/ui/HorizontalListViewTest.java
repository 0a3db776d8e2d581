/*
 * Lays out a 250 by 80 px horizontal list of ten items, each 100 px wide, drags it with touch
 * events and checks which position a later tap reports. row builds and sizes the list and attaches
 * a click listener that writes into clicked. touch sends a single event at a chosen time and x,
 * always at the vertical middle.
 */
package com.ee.jaldatix.core.views.horizontallist.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The horizontal article row: which articles it shows and which one a tap opens after scrolling. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    /**
     * JUnit creates a new instance for each test, so this starts at -1 every time.
     */
    private final int[] clicked = {-1};

    private HorizontalListView row() {
        HorizontalListView list = new HorizontalListView(RuntimeEnvironment.getApplication());
        // All ten items are null; only their count and positions matter, because getView never
        // reads them.
        list.setAdapter(new ArrayAdapter<Integer>(list.getContext(), 0, new Integer[10]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 80);
        return list;
    }

    private static void touch(View view, int action, long time, float x) {
        // Every event uses down time 0 and y 40, which is the middle of the 80 px height.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 40, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsTheItemsThatFitAndATapAfterDraggingOpensTheItemUnderTheFinger() {
        HorizontalListView list = row();
        // Items sit at x 0, 100 and 200. The third starts inside the 250 px width, so three
        // children exist and the fourth is never created.
        assertEquals(3, list.getChildCount());
        assertEquals(200, list.getChildAt(2).getLeft());
        assertEquals(80, list.getChildAt(2).getHeight());

        // A slow drag 200 px to the left: two items scroll out.
        touch(list, MotionEvent.ACTION_DOWN, 0, 220);
        // The finger moves 200 px over fifteen seconds. That speed is far too low for a fling, so
        // the list stops exactly 200 px along.
        touch(list, MotionEvent.ACTION_MOVE, 5000, 120);
        touch(list, MotionEvent.ACTION_MOVE, 10000, 20);
        touch(list, MotionEvent.ACTION_UP, 15000, 20);
        touch(list, MotionEvent.ACTION_DOWN, 20000, 50);
        touch(list, MotionEvent.ACTION_UP, 20050, 50);

        // The tap at x 50 falls on content x 250 (50 plus the 200 scrolled), which lies inside
        // item 2 at 200 to 300.
        assertEquals(2, clicked[0]);
    }
}
