// Stand-in for Google Analytics v4 (play-services-analytics): its classes live in play-services-analytics-impl,
// which no registry serves. There is no analytics service: a hit is only written to the log, with the tracking id
// and the screen name that were set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        // The flag is only stored; no logged hit uses it.
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("GAv4", trackingId + " " + screenName + " " + params);
    }
}
