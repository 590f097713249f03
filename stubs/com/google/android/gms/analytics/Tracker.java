// Stand-in for Google Analytics v4's Tracker: it holds the tracking id of its config.
package com.google.android.gms.analytics;

public class Tracker {
    public final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
