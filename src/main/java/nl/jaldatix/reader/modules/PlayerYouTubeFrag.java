/*
 * A YouTube player fragment that cues a video given when the fragment is created. newInstance
 * stores the value in the fragment's arguments under "url" and starts player initialization with
 * the developer key. On success the player is kept in activePlayer and given the default style.
 * Unless the player was restored, the video is then cued.
 */
package nl.jaldatix.reader.modules;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class PlayerYouTubeFrag extends YouTubePlayerSupportFragment{
	
	public static final String GOOGLE_DEVELOPER_KEY = "YOUR_GOOGLE_DEVELOPER_KEY";

	private YouTubePlayer activePlayer;
	private String currentVideoID = "video_id";
		
	public static PlayerYouTubeFrag newInstance(String url){
		PlayerYouTubeFrag fragment = new PlayerYouTubeFrag();
		
		Bundle args = new Bundle();
		args.putString("url", url);
		// The arguments are set before init so the success callback can read "url" from them.
		fragment.setArguments(args);
		
		fragment.init();
		return fragment;
	}
	
	private void init(){
		initialize(GOOGLE_DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
			
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
				activePlayer = player;
				activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
				if (!wasRestored) {
					// The stored "url" string is passed to cueVideo; cueing loads the video
					// without starting playback.
					activePlayer.cueVideo(getArguments().getString("url"));
				}
			}
			
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
			}
		});
	}
}
