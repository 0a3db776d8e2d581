package com.jaldatix.storyboard5;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ee.jaldatix.core.constants.CoreConstant;

import nl.jaldatix.ReaderConstants;

/**
 * Web page for creating a kiosk account, with a close button. The "loadWebUrl" extra holds the page URL
 * (CoreConstant.ArticlesAPI_RegisterURL), or "forget_password" for the forgotten-password page.
 */
public class ResgisterActivity extends Activity {

    private Dialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        Button closeBtn = (Button) findViewById(R.id.close_btnn);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = CoreConstant.RegisterActivityCloseButtonGravity;
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("loadWebUrl");
        if ("forget_password".equals(url)) {
            url = CoreConstant.ArticlesAPI_ForgotPassURL;
        }

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The form's own links and its answer page stay in this view.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loader != null) {
                    loader.dismiss();
                }
            }
        });

        loader = ReaderConstants.showDialog(this);
        loader.show();
        loader.setCanceledOnTouchOutside(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }
}
