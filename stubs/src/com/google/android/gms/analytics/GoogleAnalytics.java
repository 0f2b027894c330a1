package com.google.android.gms.analytics;

import android.content.Context;

/** Stand-in for Google Analytics: makes trackers from a config resource. */
public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
