/* Stand-in for Google's Analytics library (see GoogleAnalytics). */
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

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /**
     * Drops the hit unless logging is VERBOSE; Google's tracker sends whatever the log level.
     */
    public void send(Map<String, String> hit) {
        if (GoogleAnalytics.logger.level == Logger.LogLevel.VERBOSE) {
            Log.v("Analytics", trackingId + " " + hit + " screen=" + screenName
                    + " advertisingIdCollection=" + advertisingIdCollection);
        }
    }
}
