/*
 * Builds a three-column asymmetric grid of ten items without a window, measures it and lays it out
 * at fixed pixel sizes, then checks how the items are packed into list rows and which adapter
 * position a click reports. Each test gets a fresh grid from tabletGrid. The adapter tags every
 * cell view with its position, so positions can read the packing back from the laid-out rows.
 */
package com.ee.jaldatix.core.views.asymmetricgrid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the article grid arranges the tablet pattern of ten items, and which article a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class AsymmetricGridViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Items 100 px high, tagged with their position. */
    private static class Adapter extends AsymmetricGridViewAdapter<AsymmetricGridItem> {
        Adapter(Context context, AsymmetricGridView grid) {
            super(context, grid, new ArrayList<AsymmetricGridItem>());
        }

        @Override
        public View getActualView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call and convertView is ignored, so each cell's tag
            // always matches the position it was asked for. The 100 px minimum height sets the
            // height of one cell row.
            View view = new View(parent.getContext());
            view.setMinimumHeight(100);
            view.setTag(position);
            return view;
        }
    }

    private AsymmetricGridView tabletGrid(View header) {
        AsymmetricGridView grid = new AsymmetricGridView(context);
        Adapter adapter = new Adapter(context, grid);
        // The tablet pattern of the article grid: 1 wide and 2 high, eight 1x1, 2 wide and 1 high.
        List<AsymmetricGridItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // The arguments are column span, row span and position. Item 0 gives (1, 2, 0), item 9
            // gives (2, 1, 9), and every other item gives (1, 1, i).
            items.add(new AsymmetricGridItem(i == 9 ? 2 : 1, i == 0 ? 2 : 1, i));
        }
        adapter.appendItems(items);
        // The column count is fixed before the adapter is attached and before the grid is
        // measured. At the 300 px width below, each column is 100 px, which is where the 100 and
        // 200 px values in the assertions come from.
        grid.setRequestedColumnCount(3);
        grid.determineColumns();
        // The header is added before setAdapter, as ListView requires on older platforms. It
        // becomes child 0 and moves every list row down one child index.
        if (header != null) {
            grid.addHeaderView(header);
        }
        grid.setAdapter(adapter);
        // Exact specs let the grid lay itself out without a window. The 1000 px height is more
        // than the 400 px the three rows need (200 + 100 + 100), so every row is created as a
        // child.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 1000);
        return grid;
    }

    /**
     * Reads the position tags of one list row's cells in child order; a cell without a tag would
     * add null.
     */
    private static List<Integer> positions(ViewGroup row) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            positions.add((Integer) row.getChildAt(i).getTag());
        }
        return positions;
    }

    @Test
    public void tenItemsFillThreeColumnsWithoutGaps() {
        AsymmetricGridView grid = tabletGrid(null);

        // The ten cells pack into three list rows. The first holds the tall item with the four 1x1
        // items beside it (0 to 4), the second holds 5 to 7, and the third holds 8 with the wide
        // item 9.
        assertEquals(3, grid.getChildCount());
        ViewGroup first = (ViewGroup) grid.getChildAt(0);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), positions(first));
        assertEquals(Arrays.asList(5, 6, 7), positions((ViewGroup) grid.getChildAt(1)));
        assertEquals(Arrays.asList(8, 9), positions((ViewGroup) grid.getChildAt(2)));

        // The tall item covers two cell rows in the first column, items 3 and 4 sit under 1 and 2.
        assertEquals(200, first.getChildAt(0).getHeight());
        assertEquals(100, first.getChildAt(3).getLeft());
        assertEquals(100, first.getChildAt(3).getTop());
        // The wide item takes the last two columns of the last row.
        assertEquals(100, ((ViewGroup) grid.getChildAt(2)).getChildAt(1).getLeft());
        assertEquals(200, ((ViewGroup) grid.getChildAt(2)).getChildAt(1).getWidth());
    }

    @Test
    public void aTapReportsTheItemPositionNotTheListRow() {
        AsymmetricGridView grid = tabletGrid(new View(context));
        // A one-element array lets the anonymous listener write the reported position; a value of
        // -1 means no click arrived.
        final int[] clicked = {-1};
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });

        // Child 0 is the header; child 2 is the list row with items 5, 6 and 7.
        ((ViewGroup) grid.getChildAt(2)).getChildAt(1).performClick();

        // Item 6 is the middle cell of the second list row. The listener receives its adapter
        // position, not that list row's position 2.
        assertEquals(6, clicked[0]);
    }
}
