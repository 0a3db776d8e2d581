// Stand-in for the legacy GCM client library, which no registry serves (the service itself is shut down). It
// hands each broadcast it receives to the push service that the subclass names.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String service = getGCMIntentServiceClassName(context);
        // Unlike the library, this takes no wake lock and leaves the broadcast's result unset.
        context.startService(new Intent(intent).setComponent(new ComponentName(context, service)));
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
