/*
 * Plays an audio URL with Android's MediaPlayer and drives the audio panel of MuPDFActivity:
 * play/pause and stop buttons, a slider, and elapsed and total time labels. The constructor hooks
 * the back key on the given view, shows the panel and starts loading. Loading is asynchronous;
 * once prepared, the player starts and a handler loop refreshes the slider and labels every 50 ms.
 * The stop button, the back key, stop and change_url all clear that loop and release the player,
 * setting the field to null, and play/pause and change_url build a new one through mediaplayer.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.io.IOException;

public class PDFGenericAudioPlayer {

    MediaPlayer mediaPlayer;
    String url;
    /**
     * Created with the constructing thread's looper, so the object must be built on a thread that
     * has one; all polling tasks run on that thread.
     */
    Handler handler = new Handler();
    Runnable updateSeekBar;
    private RelativeLayout audioPlayer;

    public PDFGenericAudioPlayer(String url, View v, final Context context) {
        this.url = url;
        Log.e("url", "== " + this.url);

        try {
            // Focus lets the view receive key events, so the back key can stop playback.
            v.setFocusableInTouchMode(true);
            v.requestFocus();

            v.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Key listeners fire for both key down and key up; the first releases the
                    // player and the second finds it null and only clears the handler again.
                    // Returning false leaves the back key to its usual handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.removeCallbacksAndMessages(null);
                        if (mediaPlayer != null) {

                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;

                        }

                    }
                    return false;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


        // mediaplayer reuses this player because it creates a new one only when the field is null.
        mediaPlayer = new MediaPlayer();

        MuPDFActivity.audioPlayer.setVisibility(View.VISIBLE);

        mediaplayer(url);


        MuPDFActivity.audioPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After stop or back has released the player, a press creates and prepares a new
                // one, which starts by itself once prepared.
                if (mediaPlayer != null) {

                    if (mediaPlayer.isPlaying()) {

                        Log.d("mytag", "pause: ");
                        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);
                        mediaPlayer.pause();


                    } else {

                        Log.d("mytag", "Play: " + url);

                        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_pause);
                        mediaPlayer.start();


                    }

                } else {
                    mediaplayer(url);
                }


            }
        });


        MuPDFActivity.audioStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handler.removeCallbacksAndMessages(null);
                MuPDFActivity.seekBar.setProgress(0);


                MuPDFActivity.audioCurrentTime.setText("00.00");
                MuPDFActivity.audioTotalTime.setText("00.00.00");

                MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);


                if (mediaPlayer != null) {

                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;

                }
            }
        });


    }

    /**
     * Prepares asynchronously, so this returns before the source is ready; onPrepared then starts
     * playback and the polling. An IOException from setDataSource is only logged.
     */
    private void mediaplayer(String url) {


        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("mytag", "mediaplayer: EXC:" + e);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                seekbarchange();
            }

            private void seekbarchange() {


                // Here the slider works in milliseconds: its maximum is the duration and each tick
                // sets progress to the position, so a drag to 90000 seeks to 90 s.
                MuPDFActivity.seekBar.setMax(mediaPlayer.getDuration());
                Log.d("TOTALDURATION", Integer.toString(mediaPlayer.getDuration()));

                // Runs at once and then every 50 ms until the stop button, the back key, stop or
                // change_url removes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            //format the total duration as 00:00:00
                            long unix_seconds = mediaPlayer.getDuration() / 1000;  //converting to seconds
                            //extracting hours, minutes and seconds
                            long hours = unix_seconds / (60 * 60);
                            long minutes = (unix_seconds % (60 * 60)) / 60;
                            long seconds = unix_seconds % 60;
                            // Example: a duration of 125000 ms is 125 s, giving 00:02:05.
                            String uniX = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                            MuPDFActivity.audioTotalTime.setText(uniX);

                            long pos = mediaPlayer.getCurrentPosition();
                            MuPDFActivity.seekBar.setProgress((int) pos);


                            //format the current position as 00:00:00
                            long currentUNIXtimestamp = mediaPlayer.getCurrentPosition() / 1000;  //converting to seconds
                            //extracting hours, minutes and seconds
                            long hours1 = currentUNIXtimestamp / (60 * 60);
                            long minutes1 = (currentUNIXtimestamp % (60 * 60)) / 60;
                            long seconds1 = currentUNIXtimestamp % 60;
                            String currentUNIXTimeStamp = String.format("%02d:%02d:%02d", hours1, minutes1, seconds1);


                            MuPDFActivity.audioCurrentTime.setText(currentUNIXTimeStamp);
                        }
                        handler.postDelayed(this, 50);
                    }
                }, 0);
            }


        });
        // Set again on each mediaplayer call, replacing the earlier listener.
        MuPDFActivity.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the polling tick arrives with
                // fromUser false and is ignored, so ticks and seeks do not feed back into each
                // other.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }

                Log.d("PROGRESSLOGGED", Integer.toString(progress));


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Switches to a new url only if a player exists; when already stopped or released, the call
     * does nothing. Otherwise it resets the controls, releases the old player and prepares a new
     * one, which starts by itself.
     */
    public void change_url(String newurl) {

        if (mediaPlayer != null) {
            handler.removeCallbacksAndMessages(null);
            MuPDFActivity.seekBar.setProgress(0);


            MuPDFActivity.audioCurrentTime.setText("00.00");
            MuPDFActivity.audioTotalTime.setText("00.00.00");

            MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);


            if (mediaPlayer != null) {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }
            mediaplayer(newurl);

        }


    }


    /**
     * The same reset as the stop button, for callers outside the panel; calling it again finds the
     * player null and only resets the controls.
     */
    public void stop() {

        handler.removeCallbacksAndMessages(null);
        MuPDFActivity.seekBar.setProgress(0);


        MuPDFActivity.audioCurrentTime.setText("00.00");
        MuPDFActivity.audioTotalTime.setText("00.00.00");

        MuPDFActivity.audioPlayPauseButton.setImageResource(R.drawable.icon_play);


        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }

    }
}
