/*
 * Implements the IAD4ScreenAnalyticsWrapper lifecycle methods as empty bodies, so activities can
 * forward their callbacks unchanged while nothing is sent.
 */
package com.melsavia.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.melsavia.L;

/**
 * A no-op implementation that tracks nothing and only logs once when it is created.
 */
public class AD4ScreenAnalyticsWrapperNull implements IAD4ScreenAnalyticsWrapper {
	private static final String TAG = AD4ScreenAnalyticsWrapperNull.class.getSimpleName();

	public AD4ScreenAnalyticsWrapperNull() {
		// The message is written once per instance, when it is built, not on each callback.
		L.i(TAG, "Debug build, no Ad4Screen tracking");
	}

	@Override
	public void onCreate(final Activity activity, final Bundle savedInstanceState) {
	}

	@Override
	public void onStart(final Activity activity) {
	}

	@Override
	public void onStop(final Activity activity) {
	}

	@Override
	public void onDestroy(final Activity activity) {
	}

	@Override
	public void onSaveInstanceState(final Activity activity, final Bundle outState) {
	}
}
