/*
 * Turns each Gallery child and sets it back according to its distance from the middle, through the
 * static transformation the Gallery asks of every child when it draws. The distance, counted in
 * item widths, is clamped to -1..1. It scales both the Y rotation, times maxRotationAngle, and the
 * depth, times MAX_DEPTH. One shared Camera builds each child's matrix.
 */
package com.ee.jaldatix.core.views.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shows its items as a cover flow: the item in the middle faces the viewer, the
 * items beside it are turned towards the middle, by up to the maximum rotation angle, and set
 * back in depth. Scrolling, selection and item clicks are those of the Gallery.
 */
public class CoverFlow extends Gallery {

    /**
     * How far, in pixels, an item one or more item widths from the middle is set back.
     */
    private static final float MAX_DEPTH = 120;

    private final Camera camera = new Camera();
    private int maxRotationAngle = 60;

    public CoverFlow(Context context) {
        this(context, null);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the Gallery never calls getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    /**
     * Sets the angle, in degrees, of the items one or more item widths away from the middle.
     */
    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
        invalidate();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int width = child.getWidth();
        int height = child.getHeight();
        // A child not yet laid out has width 0, and the distance below would divide by it.
        if (width == 0) {
            return super.getChildStaticTransformation(child, t);
        }
        int middle = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        // Distance from the middle in item widths: positive left of the middle.
        float distance = (middle - (child.getLeft() + width / 2f)) / width;
        // Example: a 200 px item whose centre is 300 px left of the middle has distance 1.5,
        // clamped to 1, so it turns by the full angle and sits MAX_DEPTH back.
        float clamped = Math.max(-1f, Math.min(1f, distance));

        // The Gallery's own transformation sets the alpha of unselected items.
        super.getChildStaticTransformation(child, t);
        t.setTransformationType(Transformation.TYPE_BOTH);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0, 0, Math.abs(clamped) * MAX_DEPTH);
        camera.rotateY(clamped * maxRotationAngle);
        camera.getMatrix(matrix);
        // save and restore leave the shared camera unchanged for the next child.
        camera.restore();
        // Turn around the item's own centre.
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postTranslate(width / 2f, height / 2f);
        return true;
    }
}
