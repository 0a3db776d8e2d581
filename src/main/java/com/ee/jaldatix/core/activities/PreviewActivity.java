/*
 * Full-window media preview without a title bar. Image URLs from the "image_url_list" extra fill a
 * ViewPager through ArticleImageAdapter. If "video_url_list" holds any URL, the pager is hidden
 * and a JavaScript-enabled WebView loads only the first of them. When CoreConstant.isBaseSecondry
 * is set, the "color" and "textcolor" extras restyle the close button and the backgrounds. Views
 * must be bound before setAdapter runs, because it uses articleVp, close_btn and
 * web_activity_main.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.List;

public class PreviewActivity extends FragmentActivity {

    private ViewPager articleVp;
    WebView myWebView;
    private Button close_btn;
    private LinearLayout web_activity_main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        web_activity_main = (LinearLayout)findViewById(R.id.preview_main);
        close_btn = (Button)findViewById(R.id.close_btn);
        // When close_all_caps is false, the close button's text is shown exactly as written.
        if (!CoreConstant.close_all_caps){
            close_btn.setAllCaps(false);
        }
        // initView has to come first, because setAdapter uses articleVp.
        initView();
        setAdapter();
        final List<String> videoList = getIntent().getStringArrayListExtra("video_url_list");

        // A null or empty list leaves the pager as setAdapter left it and the WebView untouched.
        if (videoList != null && videoList.size() > 0) {

            myWebView = (WebView) findViewById(R.id.wv_article_video);
            // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
            // URLs to an external browser.
            myWebView.setWebViewClient(new WebViewClient());
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.setWebChromeClient(new WebChromeClient());
            articleVp.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);

            // Loading is posted to the WebView's message queue, so it runs after onCreate returns.
            // The list is final so the anonymous Runnable can capture it.
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.loadUrl(videoList.get(0));
                }
            });

        }
    }

    private void initView(){
        articleVp = (ViewPager)findViewById(R.id.article_vp);
    }

    private void setAdapter(){

        List<String> imageList = getIntent().getStringArrayListExtra("image_url_list");
        getIntent().getStringArrayListExtra("video_url_list");

        // A null or empty image list leaves the pager without an adapter and with the visibility
        // it has in the layout.
        if (imageList != null && imageList.size() > 0) {

            articleVp.setVisibility(View.VISIBLE);
            ArticleImageAdapter articleImageAdapter = new ArticleImageAdapter(getSupportFragmentManager(), imageList,true);
            // Keeps up to two pages on each side of the current one alive.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(articleImageAdapter);
        }

        if (CoreConstant.isBaseSecondry){
            Bundle extras = getIntent().getExtras();
            // A missing extra reads as 0, and 0 means "not supplied", so a colour value of exactly
            // 0 cannot be applied.
            int trans_color = extras.getInt("color", 0);
            int textcolor = extras.getInt("textcolor", 0);
            if (textcolor!=0){
                close_btn.setTextColor(textcolor);
            }
            // A non-zero colour replaces the button text with R.string.close, paints the pager
            // black and gives the root layout that colour.
            if (trans_color!=0){
                close_btn.setText(getResources().getString(R.string.close));
                close_btn.setAllCaps(false);
                articleVp.setBackgroundColor(getResources().getColor(R.color.black));
                web_activity_main.setBackgroundColor(trans_color);
            }
        }

    }

    /**
     * Has the public, View-parameter signature that a layout android:onClick handler needs.
     */
    public void onCloseButtonClicked(View view){
        finish();
    }
}
