/*
 * Minimal started service whose whole lifecycle is a single start request.
 */
package com.ee.jaldatix.core.pushnotification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Companion service that PushBroadcastReceiver starts with every GCM broadcast; the message itself
 * is handled by GCMIntentService, so this service only notes the start and stops again.
 */
public class gcmservice extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("gcmservice", "started by a push broadcast");
        // stopSelf(startId) stops only if no newer start has arrived meanwhile, and
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
