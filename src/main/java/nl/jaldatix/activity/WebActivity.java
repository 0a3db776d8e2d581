/*
 * Shows a single URL in a WebView below a close button, with JavaScript, DOM storage, wide
 * viewport and pinch zoom turned on. The URL comes from "loadWebUrl", except that the value "news"
 * takes the URL from the "newsUrl" extra instead. Back steps through web history before it leaves,
 * and the WebView is destroyed together with the activity.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.nmreaderlib.R;

/**
 * Full-screen web page opened from the reader (links, ads, videos). The extra "loadWebUrl" is the
 * URL to show; for "news" the URL is taken from the extra "newsUrl". Unlike core's WebActivity,
 * which reads "loadWebUrl" as a page keyword, this one loads any URL it is given.
 */
public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button closeButton = new Button(this);
        closeButton.setText(R.string.webview_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Together with the wide viewport, overview mode zooms a page out to fit its width on
        // first load.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        // Links keep opening inside this page.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);

        String url = getIntent().getStringExtra("loadWebUrl");
        // The constant comes first, so a missing extra (null) just skips the swap.
        if ("news".equals(url)) {
            url = getIntent().getStringExtra("newsUrl");
        }
        // With no URL the page stays blank, and the close button still works.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and closes the activity only from the first
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources before the activity is torn down; the view must not
            // be used afterwards.
            webView.destroy();
        }
        super.onDestroy();
    }
}
