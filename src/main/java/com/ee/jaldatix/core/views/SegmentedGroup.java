/*
 * Restyles the RadioButton children of a RadioGroup as segments, after inflation and whenever the
 * active set changes. Each selected button gets a state-list background of two rounded shapes and
 * checked/unchecked text colors. Everything is built from one tint, resolved from the theme when
 * the group is constructed. The group keeps no drawables of its own, so each call replaces the
 * previous styling.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio group drawn as a segmented control: its radio buttons form one bar with a rounded border,
 * the checked segment filled with the theme's accent color. Buttons that are hidden or marked
 * inactive with {@link #notifyActiveItems(Boolean[])} are left out of the bar, so its first and
 * last visible segments get the rounded corners.
 */
public class SegmentedGroup extends RadioGroup {

    private static final float CORNER_RADIUS_DP = 5;
    private static final float BORDER_WIDTH_DP = 1;

    private final int tintColor;
    private Boolean[] activeItems;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        // The accent attribute can resolve to something that is not a color. Only a value whose
        // type falls in the color-int range is used; anything else gives dark gray.
        tintColor = found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : Color.DKGRAY;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Styling waits until inflation has added the XML children; children added later in code
        // need another updateBackground call.
        updateBackground();
    }

    /**
     * Marks which child buttons take part in the bar, by child index; a missing or null entry
     * counts as active. The bar is redrawn at once.
     */
    public void notifyActiveItems(Boolean[] active) {
        activeItems = active;
        updateBackground();
    }

    /**
     * Gives every active, visible radio button its segment background and text colors. Call it
     * again after changing which buttons are visible.
     */
    public void updateBackground() {
        List<RadioButton> segments = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // i counts all children, not only radio buttons, so activeItems must line up with the
            // full child order, including any views that are not buttons.
            boolean active = activeItems == null || i >= activeItems.length
                    || activeItems[i] == null || activeItems[i];
            if (active && child.getVisibility() != View.GONE && child instanceof RadioButton) {
                segments.add((RadioButton) child);
            }
        }
        // The radius is in pixels: 5 dp at density 2.0 gives 10 px.
        float r = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < segments.size(); i++) {
            float left = i == 0 ? r : 0;
            float right = i == segments.size() - 1 ? r : 0;
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
            // the first segment rounds its left side and only the last rounds its right side, so a
            // lone segment rounds all four corners.
            float[] radii = {left, left, right, right, right, right, left, left};

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, segmentShape(radii, tintColor));
            // An empty state set matches any state, so it must come after the checked entry or it
            // would always win.
            background.addState(new int[0], segmentShape(radii, Color.TRANSPARENT));

            RadioButton segment = segments.get(i);
            segment.setBackground(background);
            // Removing the radio circle leaves only the label, centered in its segment.
            segment.setButtonDrawable(null);
            segment.setGravity(Gravity.CENTER);
            // The same order rule applies here: checked text is white on the tint fill, and
            // unchecked text is the tint on a transparent fill.
            segment.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{Color.WHITE, tintColor}));
        }
    }

    private GradientDrawable segmentShape(float[] radii, int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(radii);
        shape.setColor(fillColor);
        // The border width is rounded to whole pixels but never drops below 1: at density 0.75 it
        // is round(0.75) = 1, and at density 1.5 it is 2.
        shape.setStroke(Math.max(1, Math.round(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density)), tintColor);
        return shape;
    }
}
