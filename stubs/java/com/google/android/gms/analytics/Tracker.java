/* Stand-in for Google Analytics' tracker: keeps each hit sent in HITS, adding the tracking id and screen name. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> HITS = new ArrayList<>();

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        sent.put("&tid", mTrackingId);
        if (mScreenName != null) {
            sent.put("&cd", mScreenName);
        }
        synchronized (HITS) {
            HITS.add(sent);
        }
    }
}
