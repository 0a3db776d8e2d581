/*
 * Keeps one process-wide controller that starts, toggles and stops the radio stream in
 * MusicService and shows its state on an ImageView. Load must run first to supply the activity,
 * the button and the loading dialog. On its first call startMusic binds and starts the service;
 * later calls toggle between stopping the stream and starting it again. The loaderRequired flag,
 * which MusicService also sets on completion, decides whether the loading dialog appears before
 * playback begins.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.ImageView;

import com.example.nmcore.R;

import nl.jaldatix.ReaderConstants;

/**
 * This class is deal with music service for playing audio.
 */
public class MusicUtility {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MusicUtility Instance;
    private MusicService musicSrv;
    private Intent musicIntent;
    private boolean musicBound = false;

    public Activity mActivity = null;
    public ImageView musicButton;
    private Dialog myLoader;
    /**
     * True when the next start should show the loading dialog; it is cleared once a stream is
     * prepared and set again on stop, disconnect or completion.
     */
    public Boolean loaderRequired = true;
    private MusicUtility() {
    }

    public static MusicUtility getInstance() {
        if (Instance == null) {
            Instance = new MusicUtility();
        }
        return Instance;
    }

    /**
     *
     * @param act provide activity where want to operate
     * @param img provide radio button imageView
     */
    public void Load(Activity act, ImageView img) {
        // Writes through Instance, which is this same object once getInstance has run.
        Instance.mActivity = act;
        Instance.musicButton = img;
        // The dialog is created here but only shown from startMusic.
        myLoader = ReaderConstants.showDialog(act);
        myLoader.setCanceledOnTouchOutside(true);
    }

    public void StopMusic() {
        // Does nothing before the service connects; after that it stops only a stream that is
        // playing, but it always refreshes the icon.
        if (musicSrv != null) {
            if (musicSrv.isPlaying()) {
                musicSrv.stopEntirely();
            }
            updateRadioButton();
        }
    }

    /**
     * method is used start music service
     */
    public void startMusic() {

        // A new connection object is built on every call, but only the first bind below ever uses
        // one.
        ServiceConnection musicConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                // get service
                musicSrv = binder.getService();

                // On the first connection the stream starts at once; the prepared listener starts
                // playback, hides the loader and switches the icon to stop.
                musicSrv.playStream(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if(myLoader!=null)
                        {
                            myLoader.dismiss();
                        }
                        updateRadioButton();
                        loaderRequired=false;
                    }
                });
                musicBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // When the connection is lost the player is reset and loaderRequired is set, so
                // the next start shows the loader again.
                musicBound = false;
                musicSrv.stopEntirely();
                loaderRequired=true;
            }

            @Override
            public void onBindingDied(ComponentName name) {

            }
        };

        if(loaderRequired) {
            if (myLoader != null) {
                myLoader.show();
            }
        }

        // musicIntent also serves as a first-run flag: once it is set, later calls never bind
        // again and rely on the musicSrv from the earlier connection.
        if (musicIntent == null) {
            musicIntent = new Intent(mActivity, MusicService.class);
            mActivity.getApplicationContext().bindService(musicIntent, musicConnection, Context.BIND_AUTO_CREATE);
            // startForegroundService needs API 26 and requires MusicService to call
            // startForeground soon, which its onStartCommand does.
            mActivity.getApplicationContext().startForegroundService(musicIntent);
        } else {
            // If the connection has not arrived yet, a second tap does nothing beyond showing the
            // loader above.
            if (musicSrv != null) {
                if (musicSrv.isPlaying()) {
                    musicSrv.stopEntirely();
                    loaderRequired = true;
                } else{
                    musicSrv.playStream(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            if(myLoader!=null)
                            {
                                myLoader.dismiss();
                            }
                            updateRadioButton();
                            loaderRequired=false;
                        }
                    });
                }
                // Runs before preparation finishes. After a restart it first shows the play icon,
                // and the prepared listener later switches it to stop; after a stop it shows play.
                updateRadioButton();
            }
        }
    }

    /**
     * Update radio button play and pause image on user interaction.
     */
    public void updateRadioButton() {
        // musicButton must already be set by Load, or every branch throws. Example: connected and
        // playing shows ic_radio_stop, while never connected shows close_btn.
        if (musicSrv != null) {
            if (musicSrv.isPlaying()) {
                musicButton.setImageResource(R.drawable.ic_radio_stop);
            } else {
                musicButton.setImageResource(R.drawable.ic_radio_play);
            }
        } else {
            musicButton.setImageResource(R.drawable.close_btn);
        }
    }
}
