/*
 * Tappable link area on a PDF page whose action is encoded in the module's Content string as
 * /Action/<Type>/<value>. initModule stores the module and overlay and attaches a touch listener
 * backed by a GestureDetector. A completed single tap runs the action, and every other event is
 * passed to the MuPDFReaderView three parents up, so page scrolling still works. Actions jump to a
 * page, control the overlay's media player, play an mp3, open a web page, show a map location or
 * start an animation.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.example.nmreaderlib.R;

import nl.jaldatix.activity.WebActivity;
import nl.jaldatix.reader.views.OverlayView;

public class PDFLink extends TextView {

	private Context mContext;
	private nl.jaldatix.reader.magazine.Module mModule;
	private OverlayView mParentOverlay;
	private static final int DOUBLE_TAP_THRESHOLD = 400;
	private long mLastTouchDown = 0;
	private static final boolean mOpenLinksUsingBrowser = true; 
	GestureDetector myG;
	/**
	 * Holds the last mp3 URL started by a Redirect action.
	 */
	private String mp = "";
	private boolean scroll = false;

	public PDFLink(Context context) {
		super(context);
	}
	
	public PDFLink(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;
		
		Log.d("mytag", "initModule...............: " + mModule.Content);
		
		this.setOnTouchListener(_onClickListener);
		this.setLongClickable(true);
		
		// The touch listener reads myG on every event, so initModule must run before the view
		// receives touches.
		myG = new GestureDetector(mContext, new Gesture1());
	}
	private OnTouchListener _onClickListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			// Records a down time only when at least 400 ms have passed since the last recorded
			// one.
			if (me.getAction() == MotionEvent.ACTION_DOWN) {
				long now = System.currentTimeMillis();
				if (mLastTouchDown + DOUBLE_TAP_THRESHOLD <= now) {
					mLastTouchDown = now;
				}
			}
			
			// True only when Gesture1 reports a single tap-up, so taps trigger the action and
			// other events fall through to the reader view.
			if(myG.onTouchEvent(me))
			{
			
			String url;			
			// Strip the /Action/<Type>/ prefix and keep only the value.
			url = mModule.Content.replaceAll("(?i)/Action/([A-Z]*)([a-z]*)/", "");
			
			// The type checks below are case-sensitive, even though the prefix stripping ignores
			// case.
			if(mModule.Content.contains("/Action/Page/"))
			{
				if(url.equals("TestPlay"))
				{
					mParentOverlay.playMediaPlayer();
				}
				else
				{
					// For /Action/Page/5 the stripped value is 5, and gotoPage receives 4, turning
					// the 1-based page number into a 0-based index. A non-numeric value other than
					// TestPlay makes parseInt throw.
					int getTotals = Integer.parseInt(url);
					int ablevalue = getTotals - 1;
					
					mParentOverlay.gotoPage(ablevalue);
				}
			}
			else if(mModule.Content.contains("/Action/Redirect/"))
			{
				if(url.contains(".mp3"))
				{
					// The URL is set on the class, then this instance's player is initialized, the
					// reader menu is shown and the top bar of the reader view three parents up is
					// displayed. Returning true marks this touch as handled.
					ExoMediaPlayer pathActivity = new ExoMediaPlayer(mContext);
					ExoMediaPlayer.setURL(url);
					pathActivity.initializePlayer();
					MuPDFActivity.ll_pdf_reader_menu.setVisibility(View.VISIBLE);
					mp = url;
					
					MuPDFReaderView toChild = (MuPDFReaderView) v.getParent().getParent().getParent();
					toChild.showtopbar();
					return true;
				}
				else
				{
					// The URL goes into the loadWebUrl extra and the literal webview into the url
					// extra.
					webview_call(url,"webview");
				}
			}
			else if(mModule.Content.contains("/Action/Maps/"))
			{
				Log.d("Click", "map: " + url);
				// Expects comma-separated parts: latitude, longitude and an optional label.
				// Without a label the parentheses are omitted. For example,
				// "52.1,4.3,Office" becomes geo:52.1,4.3?q=52.1,4.3(Office)&z=4.
				String[] values = url.split(",");
				// A value with fewer than two comma-separated parts makes these indexes throw.
				String lati = values[0];
				String longi = values[1];
				
				url = "geo:" + lati + "," + longi;
				url += "?q=" + values[0] + "," + values[1] + (values.length > 2 ? "(" + values[2] + ")" : "");
				url += "&z=4";
				Uri mapLocation = Uri.parse(url);
				
				 Intent i = new Intent(android.content.Intent.ACTION_VIEW,
						 mapLocation );
				 mContext.startActivity(i);
				 
			}
			else if(mModule.Content.contains("/Action/Player/"))
			{
				// Toggle, Play and Stop map to the three playMediaPlayer forms; any other value
				// does nothing.
				if(url.equals("Toggle"))
					mParentOverlay.playMediaPlayer();
				else if(url.equals("Play"))
					mParentOverlay.playMediaPlayer(true);
				else if(url.equals("Stop"))
					mParentOverlay.playMediaPlayer(false);
			}
			else if(mModule.Content.contains("/Action/StartAnimation/"))
			{
				// The value must parse as an integer; it is passed to checkViews unchanged.
				mParentOverlay.checkViews(Integer.parseInt(url));
			}
			}
			else 
			{
				scroll=false;
				Log.e("scrolllinbk","work here");
				// Assumes this view sits exactly three levels below a MuPDFReaderView; the cast
				// fails in any other hierarchy.
				MuPDFReaderView toChild = (MuPDFReaderView) v.getParent().getParent().getParent();
				toChild.onTouchEvent(me);
			}
			// Returning false leaves the event unconsumed, so the TextView's own touch handling,
			// including long-click, still runs.
			return false;
		}
		
		
		
	};
	
	 private class Gesture1 extends GestureDetector.SimpleOnGestureListener {
			
		 @Override
		 public boolean onSingleTapUp(MotionEvent e) {
			 return true;
	       
	     }
	     
	     @Override
	     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	             return false;
	     }
	}

	/**
	 * Starts WebActivity with the first argument in loadWebUrl, the second in url and the default
	 * web background color; any exception while starting is logged, not thrown.
	 */
	private void webview_call(String url_type,String url)
	{
		try 
		{
			Log.d("mytag", "webview_call: url_type " + url_type );
			Log.d("mytag", "webview_call: url " + url );
			Intent openWebView = new Intent(mContext, WebActivity.class);
			openWebView.putExtra("loadWebUrl", url_type);
			openWebView.putExtra("url", url);
			openWebView.putExtra("color", getResources().getColor(R.color.defaulteWebBgColor));
			mContext.startActivity(openWebView);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.d("mytag", "webview_call: EXCCC::" +e);
		}
	}
	
	public  class CustomWebView extends WebView {

		  private int maxHeightPixels = 100;
		  private int minHeightPixels = 400;

		  public CustomWebView(Context context) {
		    super(context);
		  }

		  public CustomWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		    super(context, attrs, defStyle, privateBrowsing);
		  }

		  public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		  }

		  public CustomWebView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		  }

		  @Override
		  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    // A measured height under maxHeightPixels (100) is replaced by minHeightPixels (400);
		    // for example, a 60 px measurement becomes 400 px, while 150 px stays.
		    if (getMeasuredHeight() < maxHeightPixels) {
		      setMeasuredDimension(getMeasuredWidth(), minHeightPixels);
		    }
		  }
		}
}
