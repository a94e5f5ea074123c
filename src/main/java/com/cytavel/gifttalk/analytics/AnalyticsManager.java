/*
 * Forwards screen and event hits to the GoogleAnalytics builder through one process-wide instance.
 * Each call builds one hit and sends it at once.
 */
package com.cytavel.gifttalk.analytics;

import android.content.Context;

/**
 * Sends the app's events and screen hits to the analytics tracker.
 */
public class AnalyticsManager {
    private static AnalyticsManager sInstance;

    private final Context mContext;

    private AnalyticsManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls create only one instance. It keeps the application
     * context, so passing an Activity does not hold on to that Activity.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void putEvent(String category, String action, long value) {
        // The label-less form passes a null label.
        putEvent(category, action, null, value);
    }

    public void putEvent(String category, String action, String label, long value) {
        GoogleAnalytics.getInstance(mContext).setEvent(category, action, label, value).send();
    }

    public void putScreen(String screenName) {
        GoogleAnalytics.getInstance(mContext).setScreen(screenName).send();
    }
}
