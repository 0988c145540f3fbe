/*
 * Static helpers for the tracking code. They read device identifiers, expose metadata credentials,
 * and send a notification tracking hit through the tracker registered for an activity.
 * trackNotification fills placeholders in the tracker's notification tracking URL and queues the
 * request on the shared worker or on the tracker's own worker.
 */
package com.ad4screen.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ad4screen.sdk.Credentials;
import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.request.RequestWorker;
import com.ad4screen.sdk.common.request.WebRequest;
import com.ad4screen.sdk.tracking.request.SimpleRequestTask;

public final class TrackerUtils
{
    private TrackerUtils() {
    }
    
    public static String getAndroidId(final Context context) {
        String androidId;
        // A missing id becomes an empty string and the result is lower-cased, so callers never get
        // null.
        if ((androidId = Settings.Secure.getString(context.getContentResolver(), "android_id")) == null) {
            androidId = "";
        }
        return androidId.toLowerCase();
    }
    
    public static String getDeviceId(final Context context) {
        String deviceId;
        // Read from the telephony service; null becomes an empty string, and the result is
        // lower-cased.
        if ((deviceId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId()) == null) {
            deviceId = "";
        }
        return deviceId.toLowerCase();
    }
    
    public static Credentials getMetadataCredentials(final Context context) {
        return Tracker.loadMetadataCredentials(context);
    }
    
    public static void trackNotification(final Activity activity, final boolean useSharedWorker, final Integer notificationId) {
        final Tracker tracker = Tracker.trackersByActivity.get(activity);
        if (tracker != null) {
            // Each placeholder is replaced by its URL-encoded value, so a udid of "ab c" becomes
            // "ab%20c". |nid| is filled below without encoding, since it holds an integer or
            // nothing.
            final String url = tracker.settings.notificationTrackingUrl.replace("|id|", Uri.encode(tracker.info.udid)).replace("|country|", Uri.encode(tracker.info.countryName)).replace("|lang|", Uri.encode(tracker.info.iso3Language)).replace("|pid|", Uri.encode(tracker.info.partnerId));
            String urlWithId;
            if (notificationId != null) {
                urlWithId = url.replace("|nid|", notificationId.toString());
            }
            else {
                urlWithId = url.replace("|nid|", "");
            }
            // Any '|' still left, for example from an unknown placeholder, is escaped, so "|x|"
            // becomes "%7Cx%7C".
            final String encodedUrl = urlWithId.replace("|", "%7C");
            // The shared worker sends a WebRequest tied to the activity. Otherwise a
            // SimpleRequestTask goes to the tracker's own worker, which stops once the tracker is
            // released.
            if (useSharedWorker) {
                final Message message = RequestWorker.getSharedHandler().obtainMessage(0, new WebRequest(activity, encodedUrl));
                RequestWorker.getSharedHandler().sendMessage(message);
            }
            else {
                final Message message = tracker.worker.getHandler().obtainMessage(0, new SimpleRequestTask(encodedUrl));
                tracker.worker.getHandler().sendMessage(message);
            }
        }
        else {
            SdkUtils.log("No tracker started for tracking notification. Please check your credentials");
        }
    }
}
