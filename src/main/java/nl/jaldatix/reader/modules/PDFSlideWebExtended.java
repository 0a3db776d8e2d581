/*
 * Placeholder view for an extended web slideshow module: initModule stores the module, context and
 * overlay. It then makes the view fill its parent, with a red background, software rendering and a
 * touch listener.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import nl.jaldatix.reader.views.OverlayView;

public class PDFSlideWebExtended extends View {

	private Context mContext;
	private nl.jaldatix.reader.magazine.Module mModule;
	private OverlayView mParentOverlay;

	public PDFSlideWebExtended(Context context) {
		super(context);
	}
	
	public PDFSlideWebExtended(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	


	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.RED);
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves every touch unconsumed, so the view's own handling still
				// runs.
				return false;
				
			}
		});
	    
	}
	
}
