/*
 * Lazily creates and caches one analytics Tracker per TrackerName, with the method synchronized so
 * concurrent first calls share one instance.
 */
package com.jallevan.safe2;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {
    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!mTrackers.containsKey(trackerName)) {
            // Each tracker name gets its own Tracker built from the same app_tracker
            // configuration.
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            mTrackers.put(trackerName, t);
        }
        return mTrackers.get(trackerName);
    }
}
