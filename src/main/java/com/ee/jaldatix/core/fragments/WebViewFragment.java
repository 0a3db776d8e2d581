/*
 * Shows a web page or HTML snippet inside a fragment, configured entirely from its argument
 * bundle. onCreateView first applies the stored language, inflates the layout and styles the close
 * button and top bar, then picks what to load from the "loadWebUrl" key: fixed register or
 * forgot-password URLs, a news, route, about or generic URL, or inline contact HTML. A loading
 * dialog is shown before the load starts and is dismissed by whichever WebViewClient is installed
 * when the page finishes. The close button removes this fragment from its manager, while the back
 * arrow hands control to the activity's back handling.
 */
package com.ee.jaldatix.core.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmcore.R;

import java.util.Locale;

import nl.jaldatix.ReaderConstants;

public class WebViewFragment extends Fragment {
    /**
     * Stays false unless the arguments carry an "isContact" key; it only drives the title and
     * top-bar setup.
     */
    boolean isContact;
    private WebView webView;
    private Button close_btn;
    private String webUrl;
    ImageButton ib_back_webv;
    private LinearLayout ll_web_topbar;
    private LinearLayout web_activity_main;
    /**
     * Shared between onCreateView, which creates and shows it, and the page-finished callbacks,
     * which dismiss it.
     */
    private Dialog myLoader;
    private View layout_2;
    private String urlToLoad;
    /**
     * Both font settings are copied from CoreConstant when the fragment is constructed, so later
     * changes to those constants do not reach an existing instance.
     */
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    private String[] fontsListCore = CoreConstant.FontsListCore;


    private TextView tv_webview_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the strings resolved by the layout and by getString below use
        // the stored language.
        setLocale();
        layout_2 = inflater.inflate(R.layout.activity_webview, container, false);
        web_activity_main = layout_2.findViewById(R.id.web_activity_main);
        close_btn = layout_2.findViewById(R.id.close_btnn);
        ll_web_topbar = layout_2.findViewById(R.id.ll_web_topbar);
        ib_back_webv = layout_2.findViewById(R.id.ib_back_webv);
        tv_webview_title = (TextView) layout_2.findViewById(R.id.tv_webview_title);

        // The two inner branches do the same thing, so whenever font changing is on and at least
        // one font is listed, the close button gets the first font.
        if (fontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textButton(close_btn);
                } else {
                    textButton(close_btn);
                }
            }
        }
        // Replaces the close button's layout params so its gravity comes from CoreConstant instead
        // of the layout file.
        LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int position = CoreConstant.WebActivityCloseButtonGravity;
        linlp.gravity = position;
        close_btn.setLayoutParams(linlp);
        // The arguments must be set and hold "loadWebUrl", because both the bundle and that string
        // are dereferenced without checks.
        Bundle bundle = getArguments();
        webUrl = bundle.getString("loadWebUrl");
        web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_back_color));
        // With a nonzero "color" argument the close text comes from resources and the standard
        // background stays; without one the background switches to the default colour.
        if (CoreConstant.isBaseSecondry) {
            if (bundle.getInt("color", 0) != 0) {
                close_btn.setText(getString(R.string.webview_close));
                web_activity_main.setBackgroundColor(getResources().getColor(R.color.webview_back_color));
            } else {
                web_activity_main.setBackgroundColor(getResources().getColor(CoreConstant.defaulteWebBgColor));
            }
        }
        // Applied after the colour block, so a supplied "closetext" wins over the resource text
        // set above.
        String closetext = bundle.getString("closetext", null);
        Log.e("text", "== " + closetext);
        if (closetext != null) {
            close_btn.setText(closetext);
        }
        // An "isContact" key takes precedence over "showTopbar"; either shows the top bar and
        // hides the close button, and with neither the top bar is hidden and the close button
        // keeps its layout visibility.
        if (bundle.containsKey("isContact")) {
            isContact = bundle.getBoolean("isContact", false);
            if (isContact) {
                tv_webview_title.setText(getResources().getString(R.string.webview_contact));
                ll_web_topbar.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
                // On tablets the back arrow is hidden; on phones it is the way out, since the
                // close button is gone.
                if (CommonUtility.isTablet(getActivity())) {
                    ib_back_webv.setVisibility(View.GONE);
                } else {
                    ib_back_webv.setVisibility(View.VISIBLE);
                }
            } else {
                tv_webview_title.setText("");
                ll_web_topbar.setVisibility(View.VISIBLE);
                close_btn.setVisibility(View.GONE);
            }
        } else if (bundle.containsKey("showTopbar")) {
            tv_webview_title.setText("");
            ll_web_topbar.setVisibility(View.VISIBLE);
            close_btn.setVisibility(View.GONE);
            if (CommonUtility.isTablet(getActivity())) {
                ib_back_webv.setVisibility(View.GONE);
            } else {
                ib_back_webv.setVisibility(View.VISIBLE);
            }
        } else {
            ll_web_topbar.setVisibility(View.GONE);
        }
        Log.d("mytag", "onCreateView:isContact: " + isContact);
        webView = layout_2.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Default client: every link is loaded in this same view instead of handing it to another
        // app, and the loader is closed when a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                Log.d("WEBVIEW-SSL", "ERROR: " + error.getPrimaryError());
                // Defers to the default handling, which cancels the load on an SSL error, after
                // logging the primary error code.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (myLoader != null)
                    myLoader.dismiss();
            }
        });

        Log.e("WebActivity", "url_type: " + webUrl);
        // Shown before any load starts; tapping outside cancels it, and onPageFinished dismisses
        // it otherwise.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        // Only "register" is matched ignoring case; every other key needs an exact match, and an
        // unknown key falls through to the forgot-password URL.
        if (webUrl.equalsIgnoreCase("register")) {
            webView.loadUrl(CoreConstant.ArticlesAPI_RegisterURL);
        } else if (webUrl.equals("news")) {
            urlToLoad = bundle.getString("newsUrl");
            // Replaces the default client for news, so links are no longer forced into the view by
            // hand; the WebView loads http(s) links itself and drops the rest.
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // Only http(s) links are loaded in the web view
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("TAG", "Finished loading URL: " + url);
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                }
            });
            webView.loadUrl(urlToLoad);
            Log.e("WebActivity", "urlToLoad: " + urlToLoad);
        } else if (webUrl.equals("route")) {
            urlToLoad = bundle.getString("routeurl");
            if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
                urlToLoad = "https://" + urlToLoad;
            }
            Log.e("WebActivity", "routeurl: " + urlToLoad);
            webView.loadUrl(urlToLoad);
        } else if (webUrl.equals("webview")) {
            // This local variable hides the field of the same name; the field keeps the dispatch
            // key.
            String webUrl = bundle.getString("url");
            webview_call(bundle, webUrl);
        } else if (webUrl.equals("about")) {
            String webUrl = bundle.getString("url");
            urlToLoad = webUrl;
            webView.loadUrl(webUrl);
        } else if (webUrl.equals("dialog_forgot")) {
            String webUrl = bundle.getString("url");
            webview_call(bundle, webUrl);
        } else if (webUrl.equals("dialog_register")) {
            String webUrl = bundle.getString("url");
            webview_call(bundle, webUrl);
        } else if (webUrl.equals("subscribe")) {
            String webUrl = bundle.getString("url");
            webview_call(bundle, webUrl);
        } else if (webUrl.equals("contact")) {
            String msgText = bundle.getString("contact");
            // Contact content is tuned for reading text: zoom is switched off and the default font
            // is 16 on tablets and 14 on phones.
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(false);
            if (CommonUtility.isTablet(getActivity())) {
                webView.getSettings().setDefaultFontSize(16);
            } else {
                webView.getSettings().setDefaultFontSize(14);
            }
            webView.getSettings().setSupportZoom(false);
            // The viewport meta tag is put in front of the HTML so the snippet is laid out at
            // device width instead of a desktop-wide viewport.
            msgText = "<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>" + msgText;

            // The asset folder as base URL lets relative references in the snippet resolve against
            // the app's bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/", msgText, "text/html", "utf-8", null);

            int textColor = bundle.getInt("color");
            int border_color = bundle.getInt("textcolor");
            close_btn.setAllCaps(false);
        } else {
            webView.loadUrl(CoreConstant.ArticlesAPI_ForgotPassURL);
        }

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this fragment, without going through the activity's back handling.
                getFragmentManager().beginTransaction().remove(WebViewFragment.this).commit();
            }
        });
        ib_back_webv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close button, this lets the activity decide what back means.
                getActivity().onBackPressed();
            }
        });
        return layout_2;
    }


    private void textView(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[1]));
    }

    /**
     * Needs at least one entry in fontsListCore and an attached activity to read its assets.
     */
    private void textButton(Button txt) {
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[0]));
    }

    /**
     * Sets the locale from the stored language on the shared Resources, so it affects every lookup
     * made through them after this call, not just this fragment's.
     */
    private void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + set_language);
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale locale = new Locale(set_language);
        conf.setLocale(locale);
        res.updateConfiguration(conf, dm);

        Resources res2 = getResources();
        DisplayMetrics dm2 = res2.getDisplayMetrics();
        android.content.res.Configuration conf2 = res2.getConfiguration();
        conf2.setLocale(locale);
        res2.updateConfiguration(conf2, dm2);
    }




    /**
     * Shared by the webview, forgot, register and subscribe keys; the close button keeps the
     * text's case in all of them.
     */
    private void webview_call(Bundle bundle, String webUrl2) {

        close_btn.setAllCaps(false);
        Log.e("WebActivity", "Web Url: " + webUrl2);
        String checkstr = webUrl2;
        // The check matches ".pdf" anywhere in the string, including a query part, and such URLs
        // are handed to an online document viewer since the WebView cannot render PDFs itself.
        if(checkstr.contains(".pdf")) {
            String pdfUrl = "https://docs.google.com/viewer?url="+webUrl2;
            Log.e("WebActivity", "is a pdf "+pdfUrl);
            webView.loadUrl(pdfUrl);
        }
        else{
            // Plain pages get larger default fonts than the contact snippet: 20 on tablets and 25
            // on phones.
            if (CommonUtility.isTablet(getActivity())) {
                webView.getSettings().setDefaultFontSize(20);
            } else {
                webView.getSettings().setDefaultFontSize(25);
            }
            webView.loadUrl(webUrl2);
        }
    }

    /**
     * Does the same as the back arrow: hands control to the activity's back handling.
     */
    public void onCloseButtonClicked(View view) {
        getActivity().onBackPressed();
    }
}
