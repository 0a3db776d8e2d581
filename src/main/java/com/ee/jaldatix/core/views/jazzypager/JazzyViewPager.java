package com.ee.jaldatix.core.views.jazzypager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * View pager that animates the two pages taking part in a swipe with the transition effect set
 * by {@link #setTransitionEffect(TransitionEffect)}. The pager adapter registers every page
 * object it creates with {@link #setObjectForPosition(Object, int)}, by which the pager finds the
 * views of those pages.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * How the pages move while the user swipes between them.
     */
    public enum TransitionEffect {
        /**
         * The pages slide side by side, as in a plain view pager.
         */
        Standard,
        /**
         * The pages also turn around their vertical axis, away from the swipe.
         */
        Tablet,
        /**
         * The leaving page fades out while the coming page fades in.
         */
        Fade
    }

    private static final float TABLET_ANGLE = 30;

    private final SparseArray<Object> pageObjects = new SparseArray<>();
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
        // Pages keep no leftover of the previous effect.
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.setRotationY(0);
            page.setAlpha(1);
        }
    }

    /**
     * Records the page object the adapter made for position (e.g. the fragment of that page).
     */
    public void setObjectForPosition(Object object, int position) {
        pageObjects.put(position, object);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (effect != TransitionEffect.Standard) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            if (effect == TransitionEffect.Tablet) {
                turn(left, TABLET_ANGLE * offset);
                turn(right, -TABLET_ANGLE * (1 - offset));
            } else {
                if (left != null) {
                    left.setAlpha(1 - offset);
                }
                if (right != null) {
                    right.setAlpha(offset);
                }
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private static void turn(View page, float angle) {
        if (page != null) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setRotationY(angle);
        }
    }

    /**
     * The view of the page registered for position, or null when that page has no view yet.
     */
    private View findViewFromObject(int position) {
        Object object = pageObjects.get(position);
        PagerAdapter adapter = getAdapter();
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }
}
