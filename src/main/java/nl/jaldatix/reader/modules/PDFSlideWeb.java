/*
 * WebView that shows a module's images as a swipeable slideshow in a generated HTML page.
 * initModule enables JavaScript and loads the page built by getHTMLForMagic, using the module's
 * cache directory as base URL. For full-screen modules it also opens a DialogFullScreenModule on a
 * double tap. getCycyleScripts reads the slideshow script from a classpath resource and keeps it
 * in TempJqCycle, which all instances share. The view reports that it cannot scroll in either
 * direction.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.objects.TempJqCycle;
import nl.jaldatix.reader.views.DialogFullScreenModule;
import nl.jaldatix.reader.views.OverlayView;

public class PDFSlideWeb extends WebView implements CleanUpListener, OnModuleListener {

	private Context mContext;
	private nl.jaldatix.reader.magazine.Module mModule;
	private OverlayView mParentOverlay;
	private float mDownPosX;
	private float mDownPosY;
	private boolean mMoveOccured;
	/**
	 * Converts 20 dp to pixels; at a density of 2.0 it is 40 px.
	 */
	private final float MOVE_THRESHOLD_DP = getResources().getDisplayMetrics().density * 20;
	private static final int DOUBLE_TAP_THRESHOLD = 400;
	private long mLastTouchDown = 0;

	public PDFSlideWeb(Context context) {
		super(context);
	}
	
	public PDFSlideWeb(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void sendInCleanupCrew() {
	}

	
	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;
		setScrollContainer(false);
	    
		getSettings().setJavaScriptEnabled(true);
		setPadding(0, 0, 0, 0);
		
		setWebViewClient(new WebViewClient(){
			@Override
	        public void onPageFinished(WebView view, String url){
	        }

	    });
		loadDataWithBaseURL("file://" + pageViewParent.getCachePath(Integer.valueOf(module.ID)), getHTMLForMagic(mModule.Images), "text/html", "utf-8", null );
		
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		if (mModule.IsFullScreen) {
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						long now = System.currentTimeMillis();
						// A second down within 400 ms of the first opens full screen, for example
						// downs at 1000 ms and 1300 ms. Resetting to 0 makes a third quick tap
						// start a new pair instead of firing again.
						if (mLastTouchDown + DOUBLE_TAP_THRESHOLD > now) {
							mLastTouchDown = 0;
							goFullScreen();
						} else {
							mLastTouchDown = now;
						}
					}
					// Touches are not consumed, so the slideshow's own swipe handling still
					// receives events.
					return false;
				}
			});
		}
	}
	
	/**
	 * Opens the module in a dialog with a full-screen black theme, tied to the same overlay.
	 */
	public void goFullScreen() {
		DialogFullScreenModule cdd = new DialogFullScreenModule(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		cdd.setModule(mModule);
		cdd.setParentOverlay(mParentOverlay);
		cdd.show();
	}

	@Override
	public void onInit() {
		// Triggers the scroll-change callback once with zero offsets.
		onScrollChanged(0, 0, 0, 0);
	}
	  
	 
	    private String getCycyleScripts(Context context, String location) {
	    	// The resource is read when nothing is cached or the cached text is empty, so a
	    	// missing or empty resource is retried on every call. The result goes into static
	    	// fields shared by all instances.
	    	if (!TempJqCycle.isSet || TempJqCycle.content.isEmpty()) {
		    	String content = "";
		        try {
		            // The path is looked up through the class loader, not Android resources; a
		            // null stream leaves content empty.
		            InputStream is = context.getClass().getClassLoader().getResourceAsStream(location);
		            Log.d("kjsdfh", location);
		            if (is != null) {
		            
			            // The stream is read in chunks until its end.
			            ByteArrayOutputStream out = new ByteArrayOutputStream();
			    		byte[] buffer = new byte[8192];
			            int n;
			            while ((n = is.read(buffer)) != -1) {
			            	out.write(buffer, 0, n);
			            }
			            is.close();
			            // Bytes are decoded with the platform default charset.
			            content = new String(out.toByteArray());
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        TempJqCycle.isSet = true;
		        TempJqCycle.content = content;
		        return content;
	    	} 
	    	
	    	return TempJqCycle.content;
	    }
	  
	  public String getHTMLForMagic(ArrayList<Image> images) 
	    {
	    // The script is inlined. The div's data attributes set up the cycle slideshow: horizontal
	    // scroll transitions, swiping, a timeout of 0 and no wrapping past the first or last
	    // image.
	    String html = "<html>\r\n\t<head>\r\n\t\t<style>\r\n\t\tbody, html{width: 100%; height: 100%; margin: 0; border: 0; background: transparent}\r\n\t\t.cycle-slideshow{width: 100%; height: 100%;  overflow:hidden; border: 0; background: transparent}\r\n\t\t.cycle-slideshow img{display: block; width: 100%; height: 100%; border: 0; background: transparent}\r\n\t\t</style>\r\n\t\t\r\n<script type=\"text/javascript\">\r\n" + 
	    		getCycyleScripts(mContext, "res/raw/jquerycycle.txt") + 
	    		"\t\t</script>\r\n\t</head>\r\n\t\r\n\t<body>\r\n\t\t<div class=\"cycle-slideshow\" \r\n\t\t\tdata-cycle-fx=scrollHorz\r\n\t\t\tdata-cycle-timeout=0\r\n\t\t\tdata-cycle-swipe=true\r\n\t\t\tdata-cycle-swipe-fx=scrollHorz\r\n\t\t\tdata-cycle-allow-wrap=false>\r\n\t\t\t\r\n";
				for(Image image : images)
				{
					// Names are HTML-escaped so quotes or angle brackets in a name cannot break
					// the tag; list order sets slide order.
					html += "<img src=\"" + TextUtils.htmlEncode(image.getImageName()) + "\" />\r\n";
				}
				html += "</div>\r\n" +
			 "\t</body>\r\n" + 
		 	 "</html>";
				return html;
	    }

	    @Override
	    public boolean canScrollHorizontally(int direction) {
	        return false;
	    }

	    @Override
	    public boolean canScrollVertically(int direction) {
	        return false;
	    }
	}
