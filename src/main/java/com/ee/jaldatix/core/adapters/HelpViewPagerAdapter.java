/*
 * Feeds a ViewPager from a fixed array of drawable ids. Each page is a new ImageView that is added
 * to the container when the pager asks for it and removed when the pager drops it. The view itself
 * serves as the page key.
 */
package com.ee.jaldatix.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager of the help screen's images: one full-page image per drawable id.
 */
public class HelpViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] images;

    public HelpViewPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(images[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so an identity comparison
        // is enough.
        return view == object;
    }
}
