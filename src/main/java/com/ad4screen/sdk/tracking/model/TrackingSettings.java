/*
 * Holds the tracking service endpoints and the repeat-tracking flag. The constructor loads the
 * flag and the notification tracking URL from a private preferences file, and each setter writes
 * its value back to that file. Both preference keys are prefixed with the host app's package name.
 * The SOAP and apptrk URLs are plain fields and are not persisted.
 */
package com.ad4screen.sdk.tracking.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * TrackingSettings wrap the settings and parameters that must be stored through the app session. They can be altered by the SDK.
 */
public final class TrackingSettings
{
	private Context context;
	/**
	 * Defaults to true; the constructor overwrites it with the stored value, which is also true
	 * when nothing has been saved yet.
	 */
	private boolean repeatTracking = true;

	public String soapUrl = "http://ws.tracker.example/wsapptrk/wsapptrk";
	public String apptrkUrl = "http://apptrk.tracker.example/wtrk.php";
	/**
	 * The constructor always reassigns this field, either from preferences or from the same
	 * literal, so this initializer only matters before that assignment.
	 */
	public String notificationTrackingUrl = "http://notif.tracker.example/notif.php?user=|id|&camp=|nid|&language=|lang|&country=|country|&partner=|pid|";

	public final Context getContext()
	{
		return context;
	}

	public void setNotificationTrackingUrl(String url)
	{
		notificationTrackingUrl = url;

		// Persist to preferences
		SharedPreferences prefs = context.getSharedPreferences("com.ad4screen.sdk.tracking", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(context.getPackageName() + ".URL_NOTIFICATION_TRACKING", notificationTrackingUrl);
		// commit writes synchronously, so this setter blocks its calling thread until the
		// preference file is saved.
		editor.commit();
	}

	public void setRepeatTracking(boolean repeatTracking)
	{
		this.repeatTracking = repeatTracking;

		// Persist to preferences
		SharedPreferences prefs = context.getSharedPreferences("com.ad4screen.sdk.tracking", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(context.getPackageName() + ".REPEAT_TRACKING", this.repeatTracking);
		editor.commit();
	}

	public boolean isRepeatTracking()
	{
		return repeatTracking;
	}

	public TrackingSettings(Context context)
	{
		this.context = context;

		//	 Load settings from preferences
		SharedPreferences prefs = context.getSharedPreferences("com.ad4screen.sdk.tracking", Context.MODE_PRIVATE);
		// The key is built from the package name, e.g. package "a.b" reads "a.b.REPEAT_TRACKING";
		// the setters use the same key format, so values round-trip.
		repeatTracking = prefs.getBoolean(context.getPackageName() + ".REPEAT_TRACKING", true);
		notificationTrackingUrl = prefs.getString(context.getPackageName() + ".URL_NOTIFICATION_TRACKING",
				"http://notif.tracker.example/notif.php?user=|id|&camp=|nid|&language=|lang|&country=|country|&partner=|pid|");
	}
}
