/*
 * Creates one child per adapter item whenever the adapter is set or reports a change. onMeasure
 * then places every child on the highest run of columns and records the positions in lefts and
 * tops, which onLayout applies. Scrolling changes the view's own scroll offset, kept between 0 and
 * contentHeight minus the view height. A GestureDetector fed from dispatchTouchEvent turns drags
 * and flings into that offset and turns taps into item clicks. Both layout and setSelection read
 * the arrays that measure fills.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.example.nmcore.R;

import java.util.Arrays;

/**
 * Adapter view that shows its items in equal columns (android:columnCount, 2 by default), each
 * item below the earlier ones in the column where it comes highest, so items of different heights
 * leave no gaps. An item whose {@link LayoutParams} has a span of 2 or more covers that many
 * adjacent columns. The grid scrolls vertically by dragging and flinging; without a height limit
 * (e.g. inside a scroll view) it is as high as its content. It makes the views of all items at
 * once. A tap on an item reaches the item click listener.
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {

    /**
     * Layout parameters of an item view: the number of columns it covers.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Number of columns the item covers, 1 by default.
         */
        public int span = 1;

        /**
         * Only the width and height are copied from source; span starts at 1.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final int columnCount;
    private final GestureDetector gestures;
    private final OverScroller scroller;
    private ListAdapter adapter;
    /**
     * Filled by onMeasure with one entry per child, in child order; the tops are content
     * coordinates that include the top padding.
     */
    private int[] lefts = new int[0];
    private int[] tops = new int[0];
    private int contentHeight;
    /**
     * Set once the current touch is taken as a vertical scroll; onInterceptTouchEvent then claims
     * the rest of the gesture.
     */
    private boolean dragging;
    /**
     * Whether the current touch went down where no child took it.
     */
    private boolean tapOnGrid;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            makeItemViews();
        }

        @Override
        public void onInvalidated() {
            makeItemViews();
        }
    };

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset turns false once the fling ends or a new touch down forces it to
            // finish, which ends this loop.
            if (scroller.computeScrollOffset()) {
                scrollTo(0, clampScroll(scroller.getCurrY()));
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
        // A column count below 1 is raised to 1, so the column-width division never divides by
        // zero.
        columnCount = Math.max(1, a.getInt(R.styleable.StaggeredGridView_android_columnCount, 2));
        a.recycle();
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                dragging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragging) {
                    // Mostly horizontal moves, and any move when the content fits, are left alone.
                    // For example, distanceX 12 with distanceY 5 returns false.
                    if (Math.abs(distanceY) < Math.abs(distanceX) || maxScroll() == 0) {
                        return false;
                    }
                    dragging = true;
                    if (getParent() != null) {
                        // Once vertical scrolling starts, ancestors such as an outer scroll view
                        // may not take the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // distanceY is the old y minus the new y, so moving the finger up gives a positive
                // value and scrolls the content up.
                scrollTo(0, clampScroll(getScrollY() + Math.round(distanceY)));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!dragging) {
                    return false;
                }
                // The velocity is negated because a finger moving down (positive velocity) must
                // lower the scroll offset; the fling is bounded to 0..maxScroll.
                scroller.fling(0, getScrollY(), 0, Math.round(-velocityY), 0, 0, 0, maxScroll());
                postOnAnimation(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a tap that no child handled counts, and the point is shifted by the scroll
                // offset into the children's coordinates.
                return tapOnGrid && clickItemAt(e.getX() + getScrollX(), e.getY() + getScrollY());
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The scroll returns to the top because the new content may be shorter.
        scrollTo(0, 0);
        makeItemViews();
    }

    /**
     * There is no selected item.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the grid so that the item at position is at the top, once the grid is laid out.
     */
    @Override
    public void setSelection(int position) {
        // Before the first measure tops is empty, so this call does nothing.
        if (position >= 0 && position < tops.length) {
            scrollTo(0, clampScroll(tops[position] - getPaddingTop()));
        }
    }

    private void makeItemViews() {
        // Every change rebuilds all children without a convertView, so no view carries over
        // between data changes.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // An item view without params fills its columns and wraps its height, with a span
                // of 1.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout avoids a layout request per child; a single requestLayout follows
            // the loop.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops leftover pixels on the right: 1003 px of content over 2 columns
        // gives 501 px per column.
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / columnCount;
        int[] bottoms = new int[columnCount];
        // bottoms[c] is the next free y in column c, starting below the top padding.
        Arrays.fill(bottoms, getPaddingTop());
        lefts = new int[getChildCount()];
        tops = new int[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The span is clamped to 1..columnCount, so a span of 5 in 3 columns covers all 3.
            int span = params instanceof LayoutParams ? Math.max(1, Math.min(columnCount, ((LayoutParams) params).span)) : 1;
            // A fixed height is measured exactly; match_parent or wrap_content lets the item
            // choose its own height.
            child.measure(MeasureSpec.makeMeasureSpec(span * columnWidth, MeasureSpec.EXACTLY),
                    params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The adjacent columns where the item comes highest.
            int column = 0;
            int top = Integer.MAX_VALUE;
            // Each start column c is scored by the lowest bottom among its span, and strict
            // less-than keeps the leftmost on ties. For example, with bottoms {100, 40, 60} and
            // span 2, c=0 scores 100 and c=1 scores 60, so the item goes to column 1 with top 60.
            for (int c = 0; c + span <= columnCount; c++) {
                int lowest = 0;
                for (int k = c; k < c + span; k++) {
                    lowest = Math.max(lowest, bottoms[k]);
                }
                if (lowest < top) {
                    top = lowest;
                    column = c;
                }
            }
            lefts[i] = getPaddingLeft() + column * columnWidth;
            tops[i] = top;
            for (int k = column; k < column + span; k++) {
                // All covered columns end at the same bottom, so a wide item evens out the columns
                // under it.
                bottoms[k] = top + child.getMeasuredHeight();
            }
        }
        contentHeight = getPaddingTop();
        for (int bottom : bottoms) {
            contentHeight = Math.max(contentHeight, bottom);
        }
        contentHeight += getPaddingBottom();
        // resolveSize keeps the content height when the height is unspecified and takes the limit
        // when that is smaller; in the smaller case scrolling is needed.
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
        }
        // After a size change the old offset may exceed the new maxScroll, so it is clamped again
        // here.
        scrollTo(0, clampScroll(getScrollY()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures are read before the children get the event, so a drag that starts on a child
        // still scrolls the grid.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // tapOnGrid is reset on every new touch; onTouchEvent sets it again only when no child
            // handles the down.
            tapOnGrid = false;
        }
        gestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, this view takes over the rest of the gesture from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tapOnGrid = true;
        }
        // Returning true makes this view the target after a down on empty space, so the rest of
        // that gesture keeps arriving here.
        return true;
    }

    private int maxScroll() {
        // For example, content 1500 px high in a 1000 px view gives 500; content that fits gives
        // 0.
        return Math.max(0, contentHeight - getHeight());
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(maxScroll(), y));
    }

    private boolean clickItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // The child index equals the adapter position because makeItemViews adds one child
                // per item, in order.
                return performItemClick(child, i, adapter.getItemId(i));
            }
        }
        return false;
    }
}
