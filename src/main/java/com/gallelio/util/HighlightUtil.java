/*
 * Sends a highlight, together with its action, as an in-app broadcast with the
 * ACTION_HIGHLIGHT_EVENT action. Receivers that register for that action, such as
 * HighlightFragment, are told about the change.
 */
package com.gallelio.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;

/**
 * Tells the reader's screens, inside the app only, that a highlight was added or changed.
 */
public class HighlightUtil {

    /**
     * Receivers register an IntentFilter with this action. The two EXTRA keys below name the
     * highlight and its action in the intent.
     */
    public static final String ACTION_HIGHLIGHT_EVENT = "com.gallelio.highlight_event";
    public static final String EXTRA_HIGHLIGHT = "com.gallelio.highlight";
    public static final String EXTRA_HIGHLIGHT_ACTION = "com.gallelio.highlight_action";

    public static void sendHighlightBroadcastEvent(Context context, HighlightImpl highlight,
                                                   HighLight.HighLightAction action) {
        Intent intent = new Intent(ACTION_HIGHLIGHT_EVENT);
        intent.putExtra(EXTRA_HIGHLIGHT, highlight);
        intent.putExtra(EXTRA_HIGHLIGHT_ACTION, action);
        // LocalBroadcastManager delivers only to receivers registered in this process, and only
        // while they are registered.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
