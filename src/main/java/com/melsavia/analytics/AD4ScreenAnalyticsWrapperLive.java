/*
 * Each lifecycle callback checks a flag set once in the constructor and, when it is set, passes
 * the call straight to the matching static Tracker method. Callers must invoke each method from
 * the same lifecycle point of every activity, because the wrapper keeps no per-activity state of
 * its own.
 */
package com.melsavia.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.ad4screen.sdk.tracking.Tracker;
import com.melsavia.Constants;
import com.melsavia.Environment;
import com.melsavia.L;

/**
 * Forwards activity lifecycle calls to the Ad4Screen Tracker only for the "com.melsavia.fr" package.
 * For every other package each method does nothing.
 */
public class AD4ScreenAnalyticsWrapperLive implements IAD4ScreenAnalyticsWrapper {

    private static final String TAG = AD4ScreenAnalyticsWrapperLive.class.getSimpleName();
	
	/**
	 * Decided once at construction from the package name and never changed afterwards.
	 */
	private boolean blnTracking;
	
	public AD4ScreenAnalyticsWrapperLive() {

		// only the French package name is tracked
		if(Environment.getPackageNameForCountryID().equals(Constants.FR_PACKAGE_NAME)) { 
			L.i(TAG, "Tracking Ad4Screen...");
		    blnTracking = true;
		} else {
			L.i(TAG, "UK package name found, NO Ad4Screen Tracking...");
			blnTracking = false;
		}
	}

	@Override
	public void onCreate(final Activity activity, final Bundle savedInstanceState) {
		// Each forward passes on the same activity and bundle it received, without changing them.
		if(blnTracking) Tracker.onCreateActivity(activity, savedInstanceState);
	}

	@Override
	public void onStart(final Activity activity) {
		if(blnTracking) Tracker.onStartActivity(activity);
	}

	@Override
	public void onStop(final Activity activity) {
		if(blnTracking) Tracker.onStopActivity(activity);
	}

	@Override
	public void onDestroy(final Activity activity) {
		if(blnTracking) Tracker.onDestroyActivity(activity);
	}

	@Override
	public void onSaveInstanceState(final Activity activity, final Bundle outState) {
		if(blnTracking) Tracker.onSaveInstanceState(activity, outState);
	}

}
