/*
 * Activity that plays a YouTube video given by a module's content URL. initModule stores the
 * module, its URL, context and overlay. When the YouTube player reports successful initialization,
 * the video ID is pulled from the stored URL and loaded. initModule must therefore run before
 * initialization succeeds.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFYoutubeView extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener  {

    private static final int DOUBLE_TAP_THRESHOLD = 400;

    private String mVideoUrl;
    private Context mContext;
    private Module mModule;

    private OverlayView mParentOverlay;

    String img_url;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private VideoView mVideoView;

    private long mLastTouchDown = 0;

    private YouTubePlayerView mYoutubeView;


    public static final String KEY1 = "YOUR_API_KEY_PART_1";
    public static final String KEY2 = "YOUR_API_KEY_PART_2";
    public static final String KEY3 = "YOUR_API_KEY_PART_3";
    public static final String KEY4 = "YOUR_API_KEY_PART_4";
    public String KEY = "";



	private static String getYoutubeIdFromURL(String url) {
		Pattern pattern = Pattern.compile(
		        "(?<=watch\\?v=|/videos/|/v/|embed\\/)[^#\\&\\?]*");
		Matcher matcher = pattern.matcher(url);
		
		if (matcher.find()){
		    return matcher.group();
		} else{
		    return null;
		}
	}
	
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer youtubeplayer, boolean wasrestored) {
        // A restored player keeps its own video and position, so nothing is reloaded.
        if (!wasrestored) {
            // Offset 0 milliseconds starts playback at the beginning.
            youtubeplayer.loadVideo(getYoutubeIdFromURL(mVideoUrl), 0);
        }
	}

	public void initModule(Module module, Context context,
			OverlayView pageViewParent) {
		mModule = module;
		// The module's Content is taken as the video URL that is parsed on initialization.
		mVideoUrl = module.Content;
		mContext = context;
		mParentOverlay = pageViewParent;
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider arg0,
			YouTubeInitializationResult arg1) {
	}
}
