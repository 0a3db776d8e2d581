package com.jaldatix.storyboard3;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.nmstoryboard3.R;

import nl.jaldatix.ReaderConstants;

/**
 * Web page of the kiosk account pages (register, change password, forgotten password, web login, extra links),
 * chosen by the "loadWebUrl" extra, with a close button. The app's and storyboard5's account pages are this screen.
 */
public class RegisterActivity extends Activity {

    private WebView webView;
    private Dialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        Button closeBtn = (Button) findViewById(R.id.close_btnn);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = closeButtonGravity();
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String page = getIntent().getStringExtra("loadWebUrl");

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links of the account pages stay in this view; only the kiosk's own pages get the login bridge.
                if (!CoreApiConstants.isKioskPage(url))
                    view.removeJavascriptInterface("loginInterface");
                else if ("webview_login".equals(page))
                    view.addJavascriptInterface(new LoginInterface(), "loginInterface");
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loader != null) {
                    loader.dismiss();
                }
            }
        });
        if ("webview_login".equals(page)) {
            // The login page reports its outcome through window.loginInterface.postMessage.
            webView.addJavascriptInterface(new LoginInterface(), "loginInterface");
        }

        loader = ReaderConstants.showDialog(this);
        loader.show();
        loader.setCanceledOnTouchOutside(true);
        webView.loadUrl(getPageUrl(page));
    }

    /**
     * The URL of a page key; a value that is not a known key is taken as the URL itself.
     */
    private String getPageUrl(String page) {
        if ("register".equals(page)) {
            return CoreConstant.ArticlesAPI_RegisterURL;
        } else if ("reset_pass".equals(page) || "change_pass".equals(page)) {
            return CoreConstant.ArticlesAPI_ResetPassURL;
        } else if ("forget_password".equals(page)) {
            return CoreConstant.ArticlesAPI_ForgotPassURL;
        } else if ("webview_login".equals(page)) {
            return CoreApiConstants.getAlternativeLoginURL(this);
        } else if ("extra_a".equals(page)) {
            return CoreConstant.ArticlesAPI_ExtraA_URL;
        } else if ("extra_b".equals(page)) {
            return CoreConstant.ArticlesAPI_ExtraB_URL;
        } else if ("extra_c".equals(page)) {
            return CoreConstant.ArticlesAPI_ExtraC_URL;
        }
        return page;
    }

    /**
     * Where the close button sits: the front end's setting (storyboard3 and storyboard5 read CoreConstant's).
     */
    protected int closeButtonGravity() {
        return CoreConstant.RegisterActivityCloseButtonGravity;
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Bridge for the web login page: a successful "login" message marks the user as logged in and closes this
     * screen with RESULT_OK; the caller then asks the server for the login state.
     */
    private class LoginInterface {

        @JavascriptInterface
        public void postMessage(String message, boolean isSuccess) {
            if (isSuccess && "login".equalsIgnoreCase(message)) {
                SharedPreferenceManager.setAlternateLogin(RegisterActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
