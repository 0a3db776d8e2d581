/*
 * Shows a single web page or HTML snippet chosen by the launching intent, and closes when the
 * close button is clicked. onCreate first applies the saved language through setLocale, then
 * inflates the layout, styles the close button and configures the WebView. It then shows a loader
 * dialog and dispatches on the "loadWebUrl" extra to decide what to load. Both WebViewClients
 * dismiss that loader in onPageFinished, so the loader is created before any load starts. Several
 * keys delegate to webview_call, which sends PDF links through a document viewer and sets a larger
 * default font for everything else.
 */
package com.ee.jaldatix.core.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

import nl.jaldatix.ReaderConstants;

public class WebActivity extends Activity {
    private WebView webView;
    /**
     * Shared between onCreate, which creates and shows it, and the onPageFinished callbacks of
     * whichever WebViewClient is installed, which dismiss it.
     */
    private Dialog myLoader;
    /**
     * webUrl holds the dispatch key from the "loadWebUrl" extra, not an address; urlToLoad holds
     * the resolved address in the news, route and about cases.
     */
    private String webUrl, urlToLoad;
    private Button close_btn;
    /**
     * Read from CoreConstant when the activity is created; fontsListCore holds asset paths, with
     * index 0 used for buttons and index 1 for text views.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;
    private LinearLayout web_activity_main;

    private void textView(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getAssets(), fontsListCore[1]));
    }

    /**
     * Loads the first font asset again on every call, so it needs at least one entry in
     * fontsListCore.
     */
    private void textButton(Button txt) {
        txt.setTypeface(Typeface.createFromAsset(getAssets(), fontsListCore[0]));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so that the inflated layout and the getString calls below
        // resolve in the saved language.
        setLocale();
        setContentView(R.layout.activity_webview);

        web_activity_main = findViewById(R.id.web_activity_main);

        close_btn = findViewById(R.id.close_btnn);
        // Both branches apply only the first font to the close button, so a one-element list is
        // enough here.
        if (fontChangeCore && (fontsListCore.length > 0)) {
            if (fontsListCore.length == 1) {
                textButton(close_btn);
            } else {
                textButton(close_btn);
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button's layout params are replaced so that its gravity comes from
        // CoreConstant.WebActivityCloseButtonGravity rather than from the layout file.
        layoutParams.gravity = CoreConstant.WebActivityCloseButtonGravity;
        close_btn.setLayoutParams(layoutParams);

        // getExtras returns null when the intent has no extras, and the bundle is used at once, so
        // callers must always pass at least "loadWebUrl".
        Bundle bundle = getIntent().getExtras();
        webUrl = bundle.getString("loadWebUrl");
        Log.d("mytag", "webUrl: " + webUrl);

        web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_bg_color));

        // The default background is replaced only when the secondary-base flag is set and the
        // caller passed a nonzero "color" extra. Only whether that value is nonzero matters; the
        // value itself is never applied.
        if (CoreConstant.isBaseSecondry && bundle.getInt("color", 0) != 0) {
            close_btn.setText(getString(R.string.webview_close));
            web_activity_main.setBackgroundColor(getResources().getColor(CoreConstant.defaulteWebBgColor));
        }

        // A "closetext" extra overrides any label set above, including the webview_close string.
        String closetext = bundle.getString("closetext", null);
        Log.e("text", "== " + closetext);
        if (closetext != null) {
            close_btn.setText(closetext);
        }
        webView = (WebView) findViewById(R.id.web_view);

        // These settings apply to every branch below; the contact branch later repeats some of
        // them and turns zoom controls off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setGeolocationEnabled(true);
        // The true argument also clears cached files on disk, so pages are fetched fresh on every
        // visit.
        webView.clearCache(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        try {
            // This client stays in place for every key except "news", which installs its own
            // client further down.
            webView.setWebViewClient(new WebViewClient() {
                // Loads the link in this same WebView, so navigation stays inside the activity
                // instead of going to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    String message = getString(R.string.ssl_warning);
                    Log.d("mytag", "ERROR: " + error.getPrimaryError());
                    AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                    builder.setMessage(message).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    try {
                        if (myLoader != null) {
                            myLoader.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("WebActivity", "url_type: " + webUrl);
        // Created after the client is installed and before any loadUrl call, so onPageFinished
        // finds it set. Touching outside the dialog lets the user hide it while the page is still
        // loading.
        myLoader = ReaderConstants.showDialog(this);
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);

        try {
            // "register" matches case-insensitively and all other keys match exactly; any unknown
            // key falls through to the forgot-password URL. A null key throws
            // NullPointerException, which the outer catch only logs, so nothing is loaded.
            if (webUrl.equalsIgnoreCase("register")) {
                webView.loadUrl(CoreConstant.ArticlesAPI_RegisterURL);
            } else if (webUrl.equals("news")) {
                urlToLoad = bundle.getString("newsUrl");
                Log.d("mytag", "webUrl:URL:: " + urlToLoad);
                try {
                    Log.d("mytag", "onCreate: userAgent:::" + webView.getSettings().getUserAgentString());
                    String userAgent="Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.110 Safari/537.36";
                    // Set before the new client and the load, so every request this WebView makes
                    // from then on sends this user agent string.
                    webView.getSettings().setUserAgentString(userAgent);
                    // Replaces the default client for news only. It logs HTTP and load errors and
                    // otherwise handles links, SSL prompts and the loader the same way as the
                    // default client.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            Log.d("mytag", "shouldOverrideUrlLoading: " + view.getSettings());
                            Log.d("mytag", "shouldOverrideUrlLoading: " + url);
                            return false;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                            Log.d("mytag", "onReceivedSslError: " + error);
                            String message = getString(R.string.ssl_warning);
                            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                            builder.setMessage(message).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.proceed();
                                    Log.d("mytag", "Proceed: ");
                                }
                            });
                            builder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                        }

                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            super.onReceivedHttpError(view, request, errorResponse);
                            Log.d("mytag", "onReceivedHttpError: " + errorResponse);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            Log.e("mytag", "Finished loading URL: " + url);
                            try {
                                if (myLoader != null) {
                                    myLoader.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Log.d("mytag", "onReceivedError: Webview :: " + errorCode + "\nDESC:" + description +
                                    "\nfailingUrl:" + failingUrl);
                        }
                    });
                    webView.loadUrl(urlToLoad);
                    Log.d("mytag", "onCreate: urlToLoad loaded.....");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "Webview Load EXCEPTION::: " + e);
                }
                Log.e("WebActivity", "urlToLoad: " + urlToLoad);

            } else if (webUrl.equals("route")) {
                urlToLoad = bundle.getString("routeurl");
                if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
                    urlToLoad = "https://" + urlToLoad;
                }
                Log.e("WebActivity", "routeurl: " + urlToLoad);
                webView.loadUrl(urlToLoad);
            } else if (webUrl.equals("webview")) {
                String wurl = bundle.getString("url");
                webview_call(bundle, wurl);
            } else if (webUrl.equals("about")) {
                urlToLoad = bundle.getString("url");
                webView.loadUrl(urlToLoad);
            } else if (webUrl.equals("dialog_forgot")) {
                String wurl = bundle.getString("url");
                webview_call(bundle, wurl);
            } else if (webUrl.equals("dialog_register")) {
                String wurl = bundle.getString("url");
                webview_call(bundle, wurl);
            } else if (webUrl.equals("subscribe")) {
                String wurl = bundle.getString("url");
                webview_call(bundle, wurl);
            } else if (webUrl.equals("contact")) {
                // The "contact" extra is HTML, not an address. It is prefixed with a viewport meta
                // tag and rendered with the asset folder as base URL, so relative references
                // resolve to files in the app's assets. The default font is 16 on tablets and 14
                // on phones.
                String txt = bundle.getString("contact");
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setBuiltInZoomControls(false);
                if (CommonUtility.isTablet(this)) {
                    webView.getSettings().setDefaultFontSize(16);
                } else {
                    webView.getSettings().setDefaultFontSize(14);
                }
                webView.getSettings().setSupportZoom(false);
                String head = "<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>";
                webView.loadDataWithBaseURL("file:///android_asset/", head + txt, "text/html", "utf-8", null);
                bundle.getInt("color");
                bundle.getInt("textcolor");
                close_btn.setAllCaps(false);
            } else {
                webView.loadUrl(CoreConstant.ArticlesAPI_ForgotPassURL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreate: Web Exc:" + e);
        }
    }

    /**
     * Builds a Locale from the stored language string and writes it into the activity's resource
     * configuration, so later string and layout lookups use that language.
     */
    private void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getApplicationContext());
        Log.e("MDFK", "set_language: " + set_language);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(set_language);
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());

        Resources res2 = getResources();
        Configuration conf2 = res2.getConfiguration();
        conf2.setLocale(locale);
        res2.updateConfiguration(conf2, res2.getDisplayMetrics());
    }

    /**
     * Any URL that contains ".pdf" anywhere, for example one ending in "file.pdf?x=1", is appended
     * as the query of a document viewer address instead of being loaded directly. Other URLs get a
     * default font of 20 on tablets and 25 on phones. A null URL throws here, and the caller's
     * catch logs it.
     */
    private void webview_call(Bundle bundle, String wurl) {
        close_btn.setAllCaps(false);
        Log.e("WebActivity", "Web Url: " + wurl);
        if (wurl.contains(".pdf")) {
            String pdf_url = "https://docs.google.com/viewer?url=" + wurl;
            Log.e("WebActivity", "is a pdf " + pdf_url);
            webView.loadUrl(pdf_url);
        } else {
            if (CommonUtility.isTablet(this)) {
                webView.getSettings().setDefaultFontSize(20);
            } else {
                webView.getSettings().setDefaultFontSize(25);
            }
            webView.loadUrl(wurl);
        }
    }

    /**
     * Returns the screen width as a percentage of 360 pixels, truncated; for example, a
     * 1080-pixel-wide display gives 1080 / 360 * 100 = 300.
     */
    private int getScale() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth();
        Double val = new Double(width) / new Double(360);
        val = val * 100d;
        return val.intValue();
    }

    /**
     * Takes a View so it can act as a click handler; finishing the activity returns the user to
     * the previous screen.
     */
    public void onCloseButtonClicked(View v) {
        finish();
    }
}
