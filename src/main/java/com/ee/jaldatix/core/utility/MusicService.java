/*
 * Hosts the MediaPlayer that streams the radio URL from CoreConstant, and runs as both a bound and
 * a foreground service. MusicUtility binds through MusicBinder, calls playStream to set the source
 * and prepare it asynchronously, and later stops or queries the stream. onStartCommand supplies
 * the foreground notification. The player is created once in onCreate and reused, so each new
 * stream depends on stopEntirely having reset it to the idle state. Completion reports back to
 * MusicUtility by flagging its loader and refreshing its radio button.
 */
package com.ee.jaldatix.core.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    public static final String NOTIFICATION_CHANNEL_ID = "1234";
    private MediaPlayer player;
    private final IBinder musicBind = new MusicBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        player = new MediaPlayer();
        // A partial wake lock keeps the CPU running while streaming with the screen off; it needs
        // the WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(),
                PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The service registers itself for all four callbacks, but playStream later replaces the
        // prepared listener with the caller's.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command posts the foreground notification again with id 1, which replaces
        // the earlier one instead of adding a second.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                        .setContentText(getApplicationContext().getResources().getString(R.string.app_name) + "FM")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "name", NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.createNotificationChannel(notificationChannel);

// Notification ID cannot be 0.
        super.startForeground(1, notificationBuilder.build());

        // Takes the restart mode that the Service base class returns by default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * method used to bind activity with the service
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again; onBind hands out
        // the same binder each time.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs when the stream ends, and also after an error because onError returns false; the UI
        // is told to show the loader on the next start, and the player is reset for reuse.
        Log.e("on completion", "completed");

        MusicUtility.getInstance().loaderRequired = true;

        MusicUtility.getInstance().updateRadioButton();

        stopEntirely();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as preparation finishes; it applies only until playStream
        // installs its own listener.
        mp.start();
    }

    /**
     * method used to play music
     */
    public void play() {

        if (player != null) {
            // Forces full volume on both left and right channels before resuming.
            player.setVolume(1, 1);
            player.start();
        } else {
            Log.e("RADIO", "player NOT SET!!! ");
        }
    }

    /**
     * method used to stop music
     */
    public void stopEntirely() {
        Log.e("stop", "entirely= ");
        // reset returns the player to the idle state that setDataSource in playStream requires;
        // any exception from either call is logged and swallowed.
        if (player != null) {
            try {
                player.reset();
                player.stop();
            } catch (Exception e) {
                Log.e("execption here", "exception= " + e);
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        // Reports false instead of throwing when no player exists.
        if (player != null)
            return player.isPlaying();
        else
            return false;
    }

    /**
     * @param listener provide media player prepared callback.
     */
    public void playStream(MediaPlayer.OnPreparedListener listener) {
        Log.e("radio ", "url= " + CoreConstant.RadioUrl);
        try {
            // setDataSource works only on an idle player, so a second call with no stopEntirely in
            // between fails and is only logged.
            player.setDataSource(CoreConstant.RadioUrl);
            player.prepareAsync();
            // The caller's listener replaces the service's own onPrepared for all later
            // preparations as well.
            player.setOnPreparedListener(listener);
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e("buffer", "buffering== " + percent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes down the foreground notification as the service is destroyed.
        super.stopForeground(true);
        Log.e("music", "service stop= ");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Drops the foreground notification when the app task is swiped away.
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }
}
