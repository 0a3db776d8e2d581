package com.jaldatix.storyboardKIWI;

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
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

/**
 * In-app browser for the kiosk account pages (register, change / reset password, forgotten password, extra links
 * A-C), chosen by the "loadWebUrl" extra, with a close button.
 */
public class RegisterActivity extends Activity {

    private Dialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview);

        Button close_btnn = (Button) findViewById(R.id.close_btnn);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = KIWIConstants.RegisterActivityCloseButtonGravity;
        close_btnn.setLayoutParams(closeParams);
        close_btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links of the account pages open in this view.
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
        web_view.loadUrl(getPageUrl(getIntent().getStringExtra("loadWebUrl")));
    }

    /**
     * The address of a page key; any other value is taken as the address itself.
     */
    private String getPageUrl(String page) {
        if ("register".equals(page)) {
            return CoreConstant.ArticlesAPI_RegisterURL;
        } else if ("reset_pass".equals(page) || "change_pass".equals(page)) {
            return CoreConstant.ArticlesAPI_ResetPassURL;
        } else if ("forget_password".equals(page)) {
            return CoreConstant.ArticlesAPI_ForgotPassURL;
        } else if ("extra_a".equals(page)) {
            return CoreConstant.ArticlesAPI_ExtraA_URL;
        } else if ("extra_b".equals(page)) {
            return CoreConstant.ArticlesAPI_ExtraB_URL;
        } else if ("extra_c".equals(page)) {
            return CoreConstant.ArticlesAPI_ExtraC_URL;
        }
        return page;
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.dismiss();
        }
        super.onDestroy();
    }
}
