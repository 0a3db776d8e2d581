/*
 * Logs the action of each broadcast intent it receives and does nothing else; it keeps no state
 * and returns no result to the sender.
 */
package com.artifex.mupdfdemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RelatedEditionDownloadReceiver extends BroadcastReceiver {
    public RelatedEditionDownloadReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("mytag", "RelatedEditionDownloadReceiver::onReceive" + intent.getAction());

    }
}
