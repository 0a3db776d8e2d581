/*
 * Placeholder view for a gallery module: initModule logs the module ID and each image name, then
 * makes the view fill its parent with a red background. onLayout and cleanup are empty, and no
 * image is drawn.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.views.OverlayView;

public class PDFImageGallery extends View implements CleanUpListener {

	public PDFImageGallery(Context context) {
		super(context);
	}
	
	public PDFImageGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void sendInCleanupCrew() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context, OverlayView pageViewParent) {
		Log.d("EELCOIMG", "init: " + module.ID);
		for (Image i : module.Images) {
			Log.d("EELCOIMG", "img: " + i.getImageName());
		}
		// With match-parent sizing the view covers the whole area its parent gives it.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.RED);
	}

}
