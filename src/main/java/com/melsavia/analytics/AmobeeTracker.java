/*
 * Sends one conversion request for a fixed goal on a background thread and records success in
 * preferences, so later calls skip it. trackGoal9 decides by package name whether to start the
 * thread. The runnable checks the stored flag, builds the URL from the app id, the device's secure
 * ANDROID_ID and the goal id, and fetches it through the RestClient. The flag is written only
 * after the fetch returns without an exception, so a failed attempt is tried again on the next
 * call.
 */
package com.melsavia.analytics;

import android.content.Context;
import android.provider.Settings;

import com.melsavia.App118Application;
import com.melsavia.Constants;
import com.melsavia.Environment;
import com.melsavia.L;
import com.melsavia.api.RestClient;
import com.melsavia.prefs.KGBPreferences;
import com.google.inject.Singleton;

@Singleton
public class AmobeeTracker {

	private final String TAG = getClass().getSimpleName();

	private final static String APPID = "YOUR_AMOBEE_APP_ID";

	/**
	 * The three %s slots are filled in order with the app id, the device id and the goal id.
	 */
	private final static String TRACKINGURL = "http://conversion.amobee.com/conversiontrack-server/ctrequest?appid=%s&uid=%s&plat=and&goal=%s";
	private final static String GOALID = "9";

	private RestClient restClient;
	private KGBPreferences prefs;
	private Context context = App118Application.getInstance();

	public AmobeeTracker(final KGBPreferences prefs, final RestClient restClient) {
		this.prefs = prefs;
		this.restClient = restClient;
	}

	public void trackGoal9() {

		// Only the "com.melsavia" package reports. Every other package just logs.
		if (Environment.getPackageNameForCountryID().equals(Constants.UK_PACKAGE_NAME)) {
			// A new thread starts on every call; the stored flag, not this method, prevents a
			// repeat request.
			final TrackRunnable trackRunnable = new TrackRunnable();
			final Thread thread = new Thread(trackRunnable);
			thread.start();
		} else {
			L.i(TAG, "FR package name found, NO Amobee Tracking...");
		}
	}

	private class TrackRunnable implements Runnable {

		@Override
		public void run() {
			if (prefs.amobeeWasTracked()) {
				L.i(TAG, "Amobee already tracked");
			} else {
				final String phoneId = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);
				final String url = String.format(TRACKINGURL, APPID, phoneId, GOALID);
				try {
					L.i(TAG, "Tracking Amobee...");
					restClient.getContent(url);
				} catch (final Exception e) {
					L.i(TAG, "Tracking Amobee failed!");
					L.ex(TAG, e);
					return;
				}
				L.i(TAG, "Amobee was tracked.");
				prefs.setAmobeeWasTracked();
			}
		}

	}
}
