/*
 * Lays out adapter views left to right, starting with firstPosition at pixel firstLeft, and keeps
 * only as many children as cover the width, so child index i always shows adapter position
 * firstPosition + i. Every touch first goes to a GestureDetector. A mostly sideways scroll moves
 * the row with the finger, and a fling drives an OverScroller stepped once per animation frame. A
 * tap whose down no child consumed becomes an item click on the child under it. Every move goes
 * through moveBy and fill, which pool views leaving on either side by view type, add views for
 * positions coming in and hold the row at its ends. A data change only sets dataChanged and asks
 * for a layout, and onLayout then rebuilds all children.
 */
package com.ee.jaldatix.core.views.horizontallist.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayDeque;

/**
 * Adapter view that shows its items side by side in one row, as high as the view, and scrolls
 * them sideways by dragging and flinging. Only the items in view have views; the views of items
 * that scroll out are handed back to the adapter as convert views. A tap on an item reaches the
 * item click listener. There is no selected item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private final GestureDetector gestures;
    private final OverScroller scroller;
    /**
     * Pools of removed item views, keyed by the adapter's view type; addItemView polls the pool of
     * the type it needs.
     */
    private final SparseArray<ArrayDeque<View>> recycled = new SparseArray<>();
    private ListAdapter adapter;
    /**
     * Adapter position of the first child and that child's left edge.
     */
    private int firstPosition;
    private int firstLeft;
    /**
     * Set by data changes, setAdapter and setSelection; while it is set moveBy does nothing, and
     * the next onLayout drops and rebuilds every child.
     */
    private boolean dataChanged;
    /**
     * True once the current gesture has scrolled sideways; onDown clears it, and while it is set
     * onInterceptTouchEvent takes the gesture from the children.
     */
    private boolean dragging;
    /**
     * Whether the current touch went down where no child took it.
     */
    private boolean tapOnList;
    /**
     * Scroller x at the previous fling step; the fling starts at 0, so each step moves by the
     * difference, e.g. from 40 to 65 moves the row 25 px.
     */
    private int lastFlingX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data sends the row back to the first item at the left padding.
            firstPosition = 0;
            firstLeft = getPaddingLeft();
            onChanged();
        }
    };

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset turns false once the fling has ended or was forced to finish,
            // which ends the chain of posts.
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                moveBy(x - lastFlingX);
                lastFlingX = x;
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling.
                scroller.forceFinished(true);
                dragging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragging) {
                    // A scroll that is more vertical than sideways is left to others; once it is
                    // sideways, the parent is told not to intercept for the rest of the gesture.
                    if (Math.abs(distanceX) < Math.abs(distanceY)) {
                        return false;
                    }
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                // distanceX is positive when the finger moves left, and moveBy then moves the
                // items left, so the row follows the finger.
                moveBy(Math.round(distanceX));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!dragging) {
                    return false;
                }
                lastFlingX = 0;
                // Velocity is negated like distanceX so that the scroller's x grows the way moveBy
                // expects; the bounds are open because fill stops the fling at the row's ends.
                scroller.fling(0, 0, Math.round(-velocityX), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postOnAnimation(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // tapOnList is true only when this view's onTouchEvent got the down, that is, when
                // no child consumed it.
                return tapOnList && clickItemAt(e.getX(), e.getY());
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
            // The old adapter's changes must no longer reach this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Pooled views belong to the old adapter's view types, so they are dropped.
        recycled.clear();
        scroller.forceFinished(true);
        firstPosition = 0;
        firstLeft = getPaddingLeft();
        dataChanged = true;
        requestLayout();
    }

    /**
     * There is no selected item.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the row so that the item at position is the first one.
     */
    @Override
    public void setSelection(int position) {
        // A negative position becomes 0; a position past the end is clamped at the next layout.
        firstPosition = Math.max(0, position);
        firstLeft = getPaddingLeft();
        dataChanged = true;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gestures are read before the children get the event, so a drag that starts on a child
        // still scrolls the row.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared on every down; onTouchEvent sets it again only if no child consumed that
            // down.
            tapOnList = false;
        }
        gestures.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag has started, the remaining events are taken from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tapOnList = true;
        }
        // Claiming the down keeps the rest of the gesture coming to this view even where no child
        // took it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        // A data change or a new size drops all children, and fill rebuilds them from
        // firstPosition and firstLeft.
        if (dataChanged || changed) {
            removeAllViewsInLayout();
            dataChanged = false;
            // Clamps to the new count: 12 with 5 items becomes 4, and with no items min gives -1
            // and max makes it 0.
            firstPosition = Math.max(0, Math.min(firstPosition, adapter.getCount() - 1));
        }
        fill();
    }

    private void moveBy(int dx) {
        // Between a data change and the next layout the children may not match the adapter, so
        // moves are dropped.
        if (adapter == null || dataChanged) {
            return;
        }
        firstLeft -= dx;
        fill();
        invalidate();
    }

    /**
     * Removes the views of items that have left the view, adds those of items that have come into
     * it, keeps the row from moving past its ends and places the views.
     */
    private void fill() {
        int count = adapter.getCount();
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        // Children that asked for layout are measured again so that the widths used below are
        // current.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isLayoutRequested()) {
                measureItem(getChildAt(i));
            }
        }
        removeLeft();
        int right = firstLeft + childrenWidth();
        // Adds items on the right until the row reaches the view's right edge or the adapter runs
        // out.
        while (right < getWidth() && firstPosition + getChildCount() < count) {
            right += addItemView(firstPosition + getChildCount(), -1).getMeasuredWidth();
        }
        removeLeft();
        fillLeft(start);
        right = firstLeft + childrenWidth();
        // When the last item is in view and ends short of the right padding, the row shifts right
        // by the gap (right 900 with end 1000 moves firstLeft by 100), and fillLeft fills what
        // that uncovers on the left.
        if (firstPosition + getChildCount() >= count && right < end) {
            // The last item stays at the right end.
            firstLeft += end - right;
            scroller.forceFinished(true);
            fillLeft(start);
        }
        // Drops trailing children that lie wholly past the right edge, always keeping one; this
        // runs after the shifts so it sees the final offset.
        while (getChildCount() > 1) {
            View last = getChildAt(getChildCount() - 1);
            if (firstLeft + childrenWidth() - last.getMeasuredWidth() < getWidth()) {
                break;
            }
            recycle(getChildCount() - 1);
        }
        // Children are placed edge to edge from firstLeft at the top padding, at their measured
        // size.
        int x = firstLeft;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void removeLeft() {
        // An item is gone once its right edge is at or left of x = 0; e.g. a 100 px first child at
        // firstLeft -120 is recycled and firstLeft becomes -20, so the rest do not move.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
            firstLeft += getChildAt(0).getMeasuredWidth();
            recycle(0);
            firstPosition++;
        }
    }

    /**
     * Adds items on the left while there is room, and keeps the first item at the left end.
     */
    private void fillLeft(int start) {
        // Each step puts the previous position at index 0 and moves firstLeft left by its width,
        // until the left edge reaches 0 or position 0 is in.
        while (firstLeft > 0 && firstPosition > 0) {
            firstPosition--;
            firstLeft -= addItemView(firstPosition, 0).getMeasuredWidth();
        }
        // The first item may not sit right of the left padding, so the row snaps back and any
        // fling stops.
        if (firstPosition == 0 && firstLeft > start) {
            firstLeft = start;
            scroller.forceFinished(true);
        }
    }

    private int childrenWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private View addItemView(int position, int index) {
        int type = adapter.getItemViewType(position);
        // A negative view type is never pooled, so such an item always gets a null convert view.
        ArrayDeque<View> pool = type >= 0 ? recycled.get(type) : null;
        View child = adapter.getView(position, pool == null ? null : pool.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Views without layout params get wrap-content width and the full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // index -1 appends at the right end and 0 inserts at the left.
        addViewInLayout(child, index, params, true);
        measureItem(child);
        return child;
    }

    private void measureItem(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
    }

    private void recycle(int index) {
        View child = getChildAt(index);
        // The type is read for the child's position, so recycle must run before firstPosition
        // changes, as removeLeft does it before incrementing.
        int type = adapter.getItemViewType(firstPosition + index);
        if (type >= 0) {
            ArrayDeque<View> pool = recycled.get(type);
            if (pool == null) {
                pool = new ArrayDeque<>();
                recycled.put(type, pool);
            }
            pool.add(child);
        }
        removeViewInLayout(child);
    }

    private boolean clickItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit test in this view's coordinates; the hit child's adapter position is
            // firstPosition plus its index.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = firstPosition + i;
                return performItemClick(child, position, adapter.getItemId(position));
            }
        }
        return false;
    }
}
