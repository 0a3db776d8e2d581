/*
 * Receives GCM broadcasts through the library's receiver. On each service lookup it starts the
 * gcmservice service, and it names GCMIntentService by a fully qualified string that must match
 * that class's package and name.
 */
package com.ee.jaldatix.core.pushnotification;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {
 
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
    	context.startService(new Intent(context, gcmservice.class));
        return "com.ee.jaldatix.core.pushnotification.GCMIntentService";
    }
}
