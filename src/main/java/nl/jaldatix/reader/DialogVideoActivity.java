/*
 * Shows a full-screen black activity with no title that plays the video whose link arrives in the
 * "URL" extra. When an eleven-character YouTube id can be found in the link, the YouTube embed
 * page is loaded in a WebView with autoplay. Any other link goes to a VideoView with media
 * controls. Without the extra, the activity closes at once.
 */
package nl.jaldatix.reader;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the video of a reader video module (extra "URL"): a YouTube link in the YouTube embed
 * player, any other link in a VideoView.
 */
public class DialogVideoActivity extends Activity {

    /**
     * Matches youtu.be/ID, youtube.com/embed/ID, youtube.com/v/ID and watch?...v=ID with v
     * anywhere in the query; group 1 is the id, so "youtu.be/abcdefghijk?t=5" gives "abcdefghijk".
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube\\.com/(?:embed/|v/|watch\\?(?:.*&)?v=))([A-Za-z0-9_-]{11})");

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);

        String url = getIntent().getStringExtra("URL");
        if (url == null) {
            finish();
            return;
        }
        url = url.trim();
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (matcher.find()) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // Lets the embed player honour autoplay=1 without the user tapping first.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebChromeClient(new WebChromeClient());
            root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl("https://www.youtube.com/embed/" + matcher.group(1) + "?autoplay=1");
        } else {
            VideoView videoView = new VideoView(this);
            MediaController controller = new MediaController(this);
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView exists only for YouTube links, hence the null check; destroying it stops
            // playback and frees its resources.
            webView.destroy();
        }
        super.onDestroy();
    }
}
