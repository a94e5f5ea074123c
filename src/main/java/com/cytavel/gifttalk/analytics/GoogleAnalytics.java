/*
 * Lazily creates one shared wrapper around a Google Analytics Tracker. setScreen or setEvent
 * builds a hit map that carries the channel, user type and activity days as custom dimensions 1 to
 * 3, and keeps that map in params. send dispatches the last map built, so a builder call has to
 * come before each send. Both builders return the singleton, which allows chaining such as
 * setScreen(name).send().
 */
package com.cytavel.gifttalk.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalytics extends Analytics{

	/**
	 * Property id passed to newTracker when the tracker is created.
	 */
	private final String TRACKINGID = "YOUR_TRACKING_ID";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile GoogleAnalytics mAnalytics;
	private Context mContext;
	private com.google.android.gms.analytics.GoogleAnalytics analytics;
	private Tracker tracker;
	private Map<String, String> params;

	private GoogleAnalytics(Context context){
		super(context);
		mContext = context;
		analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(mContext);
		tracker = analytics.newTracker(TRACKINGID);
	}
	
	/**
	 * Only the context from the first call is used; contexts passed to later calls are ignored.
	 */
	public static GoogleAnalytics getInstance(Context ctx) {
	    if (mAnalytics == null) {
	        synchronized (GoogleAnalytics.class) {
	            if (mAnalytics == null) {
	            	mAnalytics = new GoogleAnalytics(ctx);
	            }
	        }
	    }
	    return mAnalytics;
	}

	@Override
	public Analytics setScreen(String screenName) {
		// The screen name is set on the tracker itself, so it also applies to hits sent after this
		// one.
		tracker.setScreenName(screenName);
		params = new HitBuilders.ScreenViewBuilder()
		.setCustomDimension(1, getChannel())
		.setCustomDimension(2, getUserType())
		.setCustomDimension(3, getUserActivityDays())
		.build();
		return mAnalytics;
	}

	@Override
	public Analytics setEvent(String category, String action, String label, long value) {
		// The new map replaces any screen hit that was built but not sent.
		params = new HitBuilders.EventBuilder()
		.setCategory(category)
		.setAction(action)
		.setLabel(label)
		.setValue(value)
		.setCustomDimension(1, getChannel())
		.setCustomDimension(2, getUserType())
		.setCustomDimension(3, getUserActivityDays())
		.build();
		return mAnalytics;
	}

	/**
	 * Sends the stored map and does not clear it, so a second send without a new builder call
	 * sends the same hit again.
	 */
	@Override
	public void send() {
		// Send a hit to Google Analytics.
		tracker.send(params);
	}
}
