/*
 * Every call returns the one shared tracker or writes a line to the Android log.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the old analytics SDK, which no package registry serves. It only logs what it is
 * given and sends nothing.
 */
public final class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public final void start(String accountId, Context context) {
        Log.i("GoogleAnalyticsTracker", "start " + accountId);
    }

    public final void trackEvent(String category, String action, String label, int value) {
        Log.i("GoogleAnalyticsTracker", "event " + category + " " + action + " " + label + " " + value);
    }

    public final void trackPageView(String page) {
        Log.i("GoogleAnalyticsTracker", "page " + page);
    }

    public final void stop() {
        Log.i("GoogleAnalyticsTracker", "stop");
    }
}
