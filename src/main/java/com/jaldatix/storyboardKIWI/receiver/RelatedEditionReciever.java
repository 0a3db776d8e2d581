/*
 * Handles a broadcast by logging that it arrived and logging the string extra named
 * Related_Edition_ID; it changes no state and sends nothing on.
 */
package com.jaldatix.storyboardKIWI.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RelatedEditionReciever extends BroadcastReceiver {
    public static final String RELATED_EDITION_IMAGE = "com.artifex.mupdfdemo.Related_Edition_ID";
    public static final String RELATED_EDITION_DOWNLOAD = "com.artifex.mupdfdemo.Related_Edition_Download";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("mytag", "RelatedEditionReciever: inside");
        // getStringExtra returns null when the extra is absent, so the log then shows null; the
        // key read here is neither constant's value.
        Log.d("mytag", "RelatedEditionReciever: Related_Edition_ID" + intent.getStringExtra("Related_Edition_ID"));


    }
}
