// Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker of the Google Analytics SDK
// for Android (not served): the calls the app makes, each written to the Android log instead of
// being sent.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		Log.i(TAG, "start session, account " + accountId);
	}

	public void trackPageView(String page) {
		Log.i(TAG, accountId + " page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, accountId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void stopSession() {
		Log.i(TAG, "stop session");
		accountId = null;
	}
}
