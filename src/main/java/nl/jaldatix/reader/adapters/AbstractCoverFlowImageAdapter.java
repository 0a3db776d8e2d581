/*
 * Supplies fixed 300x400 ImageViews to a CoverFlow, one per position, and uses the position as
 * both item and id. Subclasses implement createBitmap. A null result shows the shared placeholder,
 * and the position tag lets a subclass find the matching child later through the CoverFlow
 * registered via addAdaptingCoverFlow. createPlaceHolder must run before items are shown, or the
 * placeholder is null.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import nl.jaldatix.reader.views.CoverFlow;

/**
 * Base adapter for a CoverFlow of bitmaps. Each item is an ImageView tagged with its position;
 * subclasses deliver the bitmap (or null and set it later, matching the tag).
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

    private static final int ITEM_WIDTH = 300;
    private static final int ITEM_HEIGHT = 400;

    private Bitmap placeholder;

    /**
     * The bitmap for position, or null when it arrives later; placeholder is shown meanwhile.
     */
    protected abstract Bitmap createBitmap(int position, Bitmap placeholder);

    /**
     * Called by CoverFlow.setAdapter so subclasses can push late bitmaps into its children.
     */
    public void addAdaptingCoverFlow(CoverFlow coverflow) {
    }

    /**
     * Makes the light grey bitmap shown until an item's own bitmap is there.
     */
    public void createPlaceHolder(Context context) {
        placeholder = Bitmap.createBitmap(ITEM_WIDTH, ITEM_HEIGHT, Bitmap.Config.RGB_565);
        // RGB_565 has no alpha and uses two bytes per pixel, so the 300x400 placeholder takes
        // 240,000 bytes.
        placeholder.eraseColor(Color.LTGRAY);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call builds a new view, so the tag always matches the
        // position being shown.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new Gallery.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag(position);
        Bitmap bitmap = createBitmap(position, placeholder);
        imageView.setImageBitmap(bitmap != null ? bitmap : placeholder);
        return imageView;
    }
}
