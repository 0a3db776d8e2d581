/*
 * Plays an HLS stream from a static URL through a single static ExoPlayer and drives the audio
 * controls held by MuPDFActivity: a play/pause button, a stop button, a slider, and elapsed and
 * total time labels. setURL must run before initializePlayer. initializePlayer builds or reuses
 * the player, binds it to the activity's player views, starts playback, starts a main-thread
 * polling loop and attaches the button and slider listeners. Every 50 ms, while playing, the loop
 * copies position and duration into the slider and labels and keeps the position in sec, which the
 * slider listener seeks from. The stop button releases the player and removes the loop, and
 * play/pause rebuilds the player through initializePlayer when it is null.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExoMediaPlayer {
    /**
     * One player for the whole process: initializePlayer, the listeners and the polling loop all
     * read and replace this same reference, so a second ExoMediaPlayer works on the first one's
     * player.
     */
    public static SimpleExoPlayer simpleExoplayer;
    Context context;
    // Shared by every player, as the player itself is, so a new player replaces the loop of the last.
    static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so setURL affects every instance; it must hold the stream address before
     * initializePlayer parses it.
     */
    static String url;
    boolean oldState, isFromUSer = false;
    int oldPosition = 0, startPos = 0, endPos = 0;
    /**
     * Last polled playback position in milliseconds; the slider listener adds its seek offset to
     * this value and seeks there.
     */
    long sec;

    public ExoMediaPlayer(Context context) {
        this.context = context;
    }

    public static void setURL(String url1) {
        url = url1;
    }

    public void initializePlayer() {
        try {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            // Only a player that is currently playing is released and rebuilt; a paused or idle
            // one is kept and prepared again with the new source below.
            if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
                Log.d("mytag", "initializePlayer: Playing");
                simpleExoplayer.stop();
                simpleExoplayer.release();
                simpleExoplayer = null;
            }
            if (simpleExoplayer == null) {
                Log.d("mytag", "initialized Player ");
                simpleExoplayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();

            }
            Uri videoURI = Uri.parse(url);
            // The string passed to the HTTP data source factory is sent as the user agent for
            // every segment request.
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

            MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(videoURI);
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The activity's player view and control view are bound to the same player, so both
            // reflect its state.
            MuPDFActivity.exoplayerView.setPlayer(simpleExoplayer);
            MuPDFActivity.exoplayerView.setControllerHideOnTouch(false);
            MuPDFActivity.exoControls.setPlayer(simpleExoplayer);
            simpleExoplayer.prepare(mediaSource);
            // Playback begins as soon as the source is ready, which is why the button is switched
            // to the pause icon right away.
            simpleExoplayer.setPlayWhenReady(true);
            MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
            MuPDFActivity.ll_exoplayer_layout.setVisibility(View.VISIBLE);
            oldState = simpleExoplayer.getPlayWhenReady();
            // This starts a polling loop that reposts itself; calling initializePlayer again
            // replaces the earlier loop on the same handler.
            seekbarchange();


        } catch (Exception e) {
            // A failure while building or binding is only logged; the listeners below are still
            // attached.
            Log.e("mytag", "Exo error : " + e.toString());
        }

        // All three listeners are set again on every call, replacing the ones from the previous
        // call.
        MuPDFActivity.iv_audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After the stop button has released the player, a press rebuilds it from the
                // current url before toggling.
                if (simpleExoplayer == null) {
                    initializePlayer();
                }

                if (simpleExoplayer.isPlaying()) {
                    simpleExoplayer.pause();
                    MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                } else {
                    simpleExoplayer.play();
                    MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
                }
            }
        });


        MuPDFActivity.iv_audioStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MuPDFActivity.sb_audioSlider.setProgress(0);


                MuPDFActivity.tv_current_time.setText("00.00");
                MuPDFActivity.tv_total_time.setText("00.00.00");

                MuPDFActivity.iv_audioPlayPauseButton.setImageResource(R.drawable.icon_play);


                // A paused player is released here too, and its polling loop removed; play/pause
                // then builds a new one, which starts the loop again.
                handler.removeCallbacksAndMessages(null);
                if (simpleExoplayer != null) {
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                }

            }
        });

        MuPDFActivity.sb_audioSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Slider value where the drag began; only the difference to the end value is used
                // for seeking.
                startPos = seekBar.getProgress();

                Log.d("mytag", "onStartTrackingTouch: " + startPos);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                endPos = seekBar.getProgress();
                Log.d("mytag", "onStopTrackingTouch: " + endPos);
                // With no player, the drag only records endPos.
                if (simpleExoplayer == null) {
                    return;
                }
                int diff = endPos-startPos;
                // The drag distance is read as percent of the duration and added to the last
                // polled position: with a 200000 ms duration, a drag from 10 to 30 adds
                // 20*200000/100 = 40000 ms.
                sec += (diff*simpleExoplayer.getDuration())/100;
                simpleExoplayer.seekTo(sec);
                Log.d("mytag", "Progress: Diff:: " + diff + ":::" + sec + "::" + simpleExoplayer.getDuration());
            }
        });


    }

    /**
     * Sets the slider maximum only if playback has already started, then replaces any pending task
     * with one that runs at once and again every 50 ms on the main thread.
     */
    private void seekbarchange() {
        if (simpleExoplayer.isPlaying()) {
            MuPDFActivity.sb_audioSlider.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());
        }


        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Nothing is updated while paused or after release, but the task keeps
                // rescheduling itself.
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {
                    //calculate total time
                    calculateTotalTime();

                    //current position in milliseconds, shown on the slider as a percentage
                     sec = simpleExoplayer.getCurrentPosition();
                    // Percent of the track played: 30000 ms into a 120000 ms track gives 25.
                    MuPDFActivity.sb_audioSlider.setProgress((int) ((sec * 100) / simpleExoplayer.getDuration()));
                    Log.d("mytag", "Run:" + sec + "::" + (sec*100)/simpleExoplayer.getDuration());

                    //format the current position as 00:00:00
                    long currentUNIXtimestamp = simpleExoplayer.getCurrentPosition() / 1000;  //converting to seconds
                    //extracting hours, minutes and seconds
                    long hours = currentUNIXtimestamp / (60 * 60);
                    // Example: a position of 3725000 ms is 3725 s, giving 1 hour, 2 minutes, 5
                    // seconds and the text 01:02:05.
                    long minutes = (currentUNIXtimestamp % (60 * 60)) / 60;
                    long seconds = currentUNIXtimestamp % 60;
                    String currentuniX = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                    MuPDFActivity.tv_current_time.setText(currentuniX);
                }

                // Removed by the next seekbarchange call or by stop.
                handler.postDelayed(this, 50);
            }
        }, 0);
    }

    /**
     * Writes the duration as hh:mm:ss into the total time label, only while playing; it is called
     * on every poll tick, so the label is refreshed continuously.
     */
    private void calculateTotalTime() {
        if (simpleExoplayer != null) {
            if (simpleExoplayer.isPlaying()) {
                //format the total duration as 00:00:00
                long unix_seconds = simpleExoplayer.getDuration() / 1000;  //converting to seconds
                //extracting hours, minutes and seconds
                long hours = unix_seconds / (60 * 60);
                long minutes = (unix_seconds % (60 * 60)) / 60;
                long seconds = unix_seconds % 60;
                String uniX = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                MuPDFActivity.tv_total_time.setText(uniX);
            }
        }
    }

}
