/*
 * Serves one ImageView per bitmap of the caller's list, which it keeps without copying, so the
 * count and the bitmaps follow that list. refreshAdapter only notifies the observers so the cover
 * flow lays out again.
 */
package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Adapter of a {@link CoverFlow} that shows one bitmap per item, at the bitmap's size. It reads
 * the caller's list, so bitmaps added to it later show after {@link #refreshAdapter()}.
 */
public class ResourceImageAdapterBitMap extends BaseAdapter {

    private final Context context;
    private final List<Bitmap> bitmaps;

    public ResourceImageAdapterBitMap(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        // The list is kept as given: a change made to it without a call to refreshAdapter leaves
        // the cover flow with a stale count.
        this.bitmaps = bitmaps;
    }

    /**
     * Redraws the cover flow after the bitmap list has changed.
     */
    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; any other convert view, or none, gets a new one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmaps.get(position));
        return image;
    }
}
