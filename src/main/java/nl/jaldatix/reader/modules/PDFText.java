/*
 * Renders a module's HTML content in a transparent, non-interactive WebView laid over a page.
 * initModule must run first, because it stores the module, context and overlay, installs the link
 * handler and sets up the WebView settings. After that, onInit (called through OnModuleListener)
 * records the overlay's element scale and loads the wrapped content. Mail links are handed to an
 * external app; every other link loads inside this same view.
 */
package nl.jaldatix.reader.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallelio.util.HelperFunctions;

import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

import org.apache.commons.lang3.StringEscapeUtils;

public class PDFText extends WebView implements OnModuleListener {

	/**
	 * Element scale read from the parent overlay when onInit runs.
	 */
	private float mInitScaleX, mInitScaleY;

	private Context mContext;
	private Module mModule;
	private OverlayView mParentOverlay;

	public PDFText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFText(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		// Requires initModule to have run first; before that mParentOverlay is null and this call
		// throws.
		mInitScaleX = mParentOverlay.getElementScaleX();
		mInitScaleY = mParentOverlay.getElementScaleY();

		// The page is passed as a data string with no base URL, so relative references inside the
		// content have nothing to resolve against.
		loadData(getContentHtml(), "text/html; charset=utf-8", "UTF-8");
	}

	public void initModule(Module module, Context context,
			OverlayView pageViewParent) {
		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;

		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Check if url is email
				if (url.startsWith("mailto:")) {
					// MailTo.parse splits the recipient and subject out of the URL so they can
					// also be passed as the standard email extras.
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					i.putExtra(Intent.EXTRA_EMAIL, mt.getTo());
					i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					try {
						mContext.startActivity(i);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this link; stay on the page.
					}
					view.reload();
					// Both branches return true, so the WebView's default navigation never runs
					// and this method decides the outcome of every link.
					return true;

				} else {
					// Non-mail links replace the module content inside this same view.
					view.loadUrl(url);
					return true;
				}

			}
		});

		setClickable(false);
		setFocusable(false);
		getSettings().setJavaScriptEnabled(true);

		setBackgroundColor(Color.TRANSPARENT);

		final WebSettings settings = getSettings();
		// Wide viewport and overview mode are turned on only for phones; on tablets both stay off.
		Boolean supportsWideView = !HelperFunctions.isTablet(mContext);
		settings.setUseWideViewPort(supportsWideView);
		settings.setLoadWithOverviewMode(supportsWideView);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);

		setWebChromeClient(new WebChromeClient());

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setScrollbarFadingEnabled(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private String getContentHtml() {
		String html = "";
		// Together with setBackgroundColor(TRANSPARENT), this lets the page behind the module show
		// through.
		String bgcolor = "transparent";

		html += "<!DOCTYPE html><html>";
		html += "<head><style>html,body{background-color:" + bgcolor
				+ ";color:white;margin:0;}div,span,img{color:#000000;border:0;overflow:scroll !important; -webkit-overflow-scrolling: touch !important;}</style></head>";
		html += "<body>";

		// The absolutely positioned div is pinned to all four edges, so the content fills the
		// whole view.
		html += "<div style=\"position:absolute;left:0px;top:0px;bottom:0px;right:0px;width:100%;height:100%;display:block;\">";
		// Content is stored HTML-escaped and is unescaped back into markup before embedding; for
		// example "&lt;b&gt;" becomes "<b>".
		html += StringEscapeUtils.unescapeHtml4(mModule.Content);
		html += "</div>";

		html += "</body></html>";

		return html;
	}
}
