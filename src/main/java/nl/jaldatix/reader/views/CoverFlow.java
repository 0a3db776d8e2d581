/*
 * Tilts and shrinks each Gallery child by its distance from the centre. It does this by returning
 * a camera matrix from getChildStaticTransformation, which the Gallery asks for on each child draw
 * because init enables static transformations. setAdapter also hands the view to an
 * AbstractCoverFlowImageAdapter so the adapter can reach its children.
 */
package nl.jaldatix.reader.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import nl.jaldatix.reader.adapters.AbstractCoverFlowImageAdapter;

/**
 * Horizontal page scroller (used by the reader's page overview): a Gallery whose items turn away
 * and shrink the further they are from the centre.
 */
public class CoverFlow extends Gallery {

    private static final int MAX_ROTATION = 60;
    private static final int MAX_ZOOM = -120;

    private final Camera camera = new Camera();

    public CoverFlow(Context context) {
        super(context);
        init();
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without this, Gallery never calls getChildStaticTransformation and items are drawn flat.
        setStaticTransformationsEnabled(true);
    }

    /**
     * Also registers this view with an AbstractCoverFlowImageAdapter so it can update children.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AbstractCoverFlowImageAdapter) {
            ((AbstractCoverFlowImageAdapter) adapter).addAdaptingCoverFlow(this);
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int centre = getWidth() / 2;
        int childCentre = child.getLeft() + child.getWidth() / 2;
        int childWidth = Math.max(child.getWidth(), 1);
        // -1 .. 1 for children within one item width of the centre, clamped beyond.
        float offset = Math.max(-1f, Math.min(1f, (float) (centre - childCentre) / childWidth));

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0f, 0f, Math.abs(offset) * -MAX_ZOOM);
        camera.rotateY(offset * MAX_ROTATION);
        camera.getMatrix(matrix);
        camera.restore();
        int halfWidth = child.getWidth() / 2;
        int halfHeight = child.getHeight() / 2;
        // The camera rotates about the origin, so the matrix is shifted to turn about the child's
        // centre and then moved back.
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postTranslate(halfWidth, halfHeight);
        return true;
    }
}
