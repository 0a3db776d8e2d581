/*
 * Holds the grid items in its own list and hands them to the AsymmetricGridView through the
 * BaseAdapter calls, where the list index is both the adapter position and the item id.
 * appendItems and removeItem change that list and then notify the observers so the grid lays out
 * again. saveState reads each item's column span, row span and position into three int arrays of a
 * Bundle.
 */
package com.ee.jaldatix.core.views.asymmetricgrid;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of an {@link AsymmetricGridView}: one item per grid cell group, whose size comes from
 * its {@link AsymmetricGridItem}. A subclass makes the item views in
 * {@link #getActualView(int, View, ViewGroup)}; the grid arranges them.
 *
 * @param <T> type of the grid items
 */
public abstract class AsymmetricGridViewAdapter<T extends AsymmetricGridItem> extends BaseAdapter {

    private final List<T> items;

    /**
     * @param context  context of the grid
     * @param listView the grid that shows this adapter
     * @param items    the first grid items, in order; more can be added with appendItems
     */
    public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, List<T> items) {
        // Copies the caller's list, so later changes to that list are not seen here; changes must
        // go through appendItems and removeItem.
        this.items = new ArrayList<>(items);
    }

    /**
     * Makes the view of the item at position, the index into the grid items.
     */
    public abstract View getActualView(int position, View convertView, ViewGroup parent);

    /**
     * Adds items at the end of the grid.
     */
    public void appendItems(List<T> newItems) {
        items.addAll(newItems);
        // Without the notification the grid keeps the old count and layout.
        notifyDataSetChanged();
    }

    /**
     * Removes the item at position; the items after it move up one place.
     */
    public void removeItem(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException when position is outside 0 to
        // getCount() - 1.
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The adapter's state as a bundle, to which subclasses may add: the spans and positions of
     * the grid items.
     */
    public Parcelable saveState() {
        // The three arrays are parallel: index i of each belongs to the item at position i, so
        // five items give three arrays of length five.
        int[] columnSpans = new int[items.size()];
        int[] rowSpans = new int[items.size()];
        int[] positions = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            columnSpans[i] = items.get(i).getColumnSpan();
            rowSpans[i] = items.get(i).getRowSpan();
            positions[i] = items.get(i).getPosition();
        }
        Bundle state = new Bundle();
        state.putIntArray("columnSpans", columnSpans);
        state.putIntArray("rowSpans", rowSpans);
        state.putIntArray("positions", positions);
        return state;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after removeItem the items that moved up take new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getActualView(position, convertView, parent);
    }
}
