/*
 * Lifecycle hooks that an activity calls with itself, and with its bundle where one applies, so
 * they can be forwarded to a tracking back end.
 */
package com.melsavia.analytics;

import android.app.Activity;
import android.os.Bundle;

public interface IAD4ScreenAnalyticsWrapper {
	
	public void onCreate(final Activity activity, final Bundle savedInstanceState);
	
	public void onStart(final Activity activity);

	public void onStop(final Activity activity);

	public void onDestroy(final Activity activity);

	public void onSaveInstanceState(final Activity activity, final Bundle outState);

}
