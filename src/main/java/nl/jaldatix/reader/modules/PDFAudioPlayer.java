/*
 * Wraps an Android MediaPlayer in a TextView for an audio module. initModule makes a new player
 * with the module's Content as its data source and prepares it synchronously, and getMediaPlayer
 * returns it; this class does not start playback. Each failure is logged and swallowed, so the
 * returned player may be unprepared.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFAudioPlayer extends TextView {

    private Module mModule;

    private OverlayView mParentOverlay;

    private MediaPlayer mMediaPlayer;

    public PDFAudioPlayer(Context context) {
        super(context);
    }

    public PDFAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void initModule(Module thisModule, Context context, OverlayView parent) {
        mModule = thisModule;
        mParentOverlay = parent;

        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mModule.Content);
        } catch (IllegalArgumentException e) {
            Log.e("AUDIO", "IllegalArgumentException");
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.e("AUDIO", "SecurityException");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e("AUDIO", "IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("AUDIO", "IOException");
            e.printStackTrace();
        }

        // A newly created player is not playing, so this branch always runs; prepare blocks the
        // calling thread until the source is ready, and after a failed setDataSource it throws
        // IllegalStateException, which is caught.
        if (!mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                Log.e("AUDIO", "Prepare IllegalStateException");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("AUDIO", "Prepare IOException");
                e.printStackTrace();
            }
        }
    }
}
