/*
 * Extends ViewPager with a chosen transition effect and a table of page objects by position.
 * setTransitionEffect only stores the effect, and setObjectForPosition keeps the latest object for
 * each position in a SparseArray.
 */
package com.ee.jaldatix.core.views.jazzypager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager with the transition effect set by {@link #setTransitionEffect(TransitionEffect)}. The
 * pager adapter registers every page object it creates with
 * {@link #setObjectForPosition(Object, int)}.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * How the pages move while the user swipes between them.
     */
    public enum TransitionEffect {
        /**
         * The pages slide side by side, as in a plain view pager.
         */
        Standard
    }

    /**
     * Keyed by page position; a second call for the same position replaces the first object.
     */
    private final SparseArray<Object> pageObjects = new SparseArray<>();
    /**
     * Standard is the only effect and the starting value.
     */
    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    /**
     * Records the page object the adapter made for position (e.g. the fragment of that page).
     */
    public void setObjectForPosition(Object object, int position) {
        pageObjects.put(position, object);
    }
}
