/*
 * Receives cloud-to-device messaging broadcasts and handles two actions. A REGISTRATION broadcast
 * with a registration id and no error or unregistered extra starts a RegistrationTask on a new
 * thread. That task gets the id, two device identifiers, and the partner id and key read from the
 * manifest credentials. A RECEIVE broadcast whose extras parse into a NotificationPayload posts a
 * status-bar notification that opens RichPush, and at the same time starts the Popup activity with
 * the same extras. Any other action is ignored.
 */
package com.ad4screen.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ad4screen.sdk.Credentials;
import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.notification.activities.Popup;
import com.ad4screen.sdk.notification.activities.RichPush;
import com.ad4screen.sdk.notification.model.NotificationPayload;
import com.ad4screen.sdk.notification.request.RegistrationTask;
import com.ad4screen.sdk.tracking.TrackerUtils;

public class C2DMHandler extends BroadcastReceiver
  {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Registration case
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
        {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if(error == null && (intent.getStringExtra("unregistered") == null) && (registrationId != null))
            {
                // The registration id is sent along with two device identifiers obtained through
                // TrackerUtils.
                String pushId = TrackerUtils.getDeviceId(context);
                String sdkId = TrackerUtils.getAndroidId(context);

                Credentials credentials = TrackerUtils.getMetadataCredentials(context);
                // Without valid credentials nothing is sent; only an error is logged.
                if (credentials == null || !credentials.validate())
                {
                    SdkUtils.logError("Could not register for notification, global package credentials are missing, please check your AndroidManifest.xml");
                }
                else
                {
                    // The task runs on a new thread, so onReceive returns without waiting for the
                    // registration to finish.
                    new Thread(new RegistrationTask(registrationId, pushId, sdkId, credentials.getPartnerId(), credentials.getPrivateKey())).start();
                }
            }
        }
        // Reception case
        else if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
        {
            if (intent.getExtras() != null)
            {
                NotificationPayload payload = NotificationPayload.fromBundle(intent.getExtras());
                // fromBundle returns null when the title or content extra is missing, and in that
                // case nothing is shown.
                if (payload != null)
                {
                    Intent richpush = new Intent(context, RichPush.class);
                    // The whole extras bundle is forwarded, so RichPush can rebuild the payload
                    // itself.
                    richpush.putExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS", intent.getExtras());
                    // FLAG_UPDATE_CURRENT replaces the extras of any pending intent already held
                    // for request code 0, so tapping the notification opens the latest message.
                    PendingIntent resultIntent = PendingIntent.getActivity(context, 0, richpush, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icon = context.getApplicationInfo().icon;
                    String message = payload.content;
                    String contentTitle = payload.title;
                    Notification notification = new Notification(icon, message, System.currentTimeMillis());
                    notification.setLatestEventInfo(context, contentTitle, message, resultIntent);
                    notification.audioStreamType = Notification.STREAM_DEFAULT;
                    // Vibration is included only when the app holds the VIBRATE permission;
                    // otherwise sound and lights are kept and vibration is left out.
                    int permissionResult = context.getPackageManager().checkPermission("android.permission.VIBRATE", context.getPackageName());
                    if (permissionResult == PackageManager.PERMISSION_GRANTED)
                    {
                        notification.defaults = Notification.DEFAULT_ALL;
                    }
                    else
                    {
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
                    }
                    notification.deleteIntent = null;
                    notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                    notification.number = 0;
                    notification.tickerText = message;
                    // The fixed id 1001 makes each new message replace the previous notification;
                    // OpenRichPushListener cancels the same id.
                    manager.notify(1001, notification);

                    Intent popup = new Intent(context, Popup.class);
                    // NEW_TASK is required to start an activity from a receiver's context; the
                    // other flags keep the popup in its own task and out of the recent-apps list.
                    popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    popup.putExtra("com.ad4screen.sdk.notification.EXTRA_NOTIFICATION_PARAMETERS", intent.getExtras());
                    context.startActivity(popup);
                }
            }
        }
    }
  }
