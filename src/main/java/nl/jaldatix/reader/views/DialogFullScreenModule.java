/*
 * Shows one module fullscreen. After setModule and setParentOverlay, creating the dialog inflates
 * its layout, wires the close button to dismiss, and adds the module's view to the module holder.
 * Only module type 3 gets a view, a PDFSlideWeb built with the stored context and overlay. Other
 * types are logged and leave the holder empty.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.example.nmreaderlib.R;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.modules.PDFSlideWeb;

/**
 * Custom dialog that shows a single module in a fullscreen container.
 */
public class DialogFullScreenModule extends Dialog {
	
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	
	
	public DialogFullScreenModule(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	/**
	 * Must be called before the dialog is first shown, because onCreate reads the module.
	 */
	public void setModule(Module module) {
		mModule = module;
	}

	public void setParentOverlay(OverlayView parent) {
		mParentOverlay = parent;
	}
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, and the layout must be
		// set before the view lookups below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_module_fullscreen);
		
		View close = (View) this.findViewById(R.id.go_close);
		// A layout without go_close simply gets no close handler.
		if (close != null)
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DialogFullScreenModule.this.dismiss();
				}
			});
		
		attachModuleToContainer(mModule);
	}
    
    private View attachSlideToContainer(Module slidemodule) {
    	PDFSlideWeb slide = new PDFSlideWeb(mContext);
		slide.initModule(slidemodule, mContext, mParentOverlay);	
		View result = attachModuleElementToContainer(slidemodule, slide);
		return result;
	}
	
	private View attachModuleToContainer(Module module) {			
		View result = null;
				
		// Only the default branch exists, so the type check inside it decides which view is built.
		switch(module.ModuleType) {
			default: 
				// only slide modules (type 3) are supported here
				if (module.ModuleType==3)
					result = attachSlideToContainer(module); 
				else
					Log.d("Module Wrong", "Not-yet-coded module found: "+module.ModuleType);
				break;
		}
		
		return result;
	}
	
	private View attachModuleElementToContainer(Module module, View element) {
		ViewGroup holder = (ViewGroup)this.findViewById(R.id.module_holder);
        // The element fills the whole holder in both directions.
        holder.addView(element, new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return element;
	}

}
