/*
 * Starts C2DM registration by asking the services framework package for a registration id, then,
 * when the manifest meta-data holds valid credentials, queues a notification check on the shared
 * RequestWorker. startService returns at once, so the check does not wait for the registration.
 */
package com.ad4screen.sdk.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ad4screen.sdk.Credentials;
import com.ad4screen.sdk.NotificationCredentials;
import com.ad4screen.sdk.common.request.RequestWorker;
import com.ad4screen.sdk.notification.request.CheckNotificationRequest;
import com.ad4screen.sdk.tracking.TrackerUtils;

/**
 * Notification registers the application for C2DM push messages (the registration id comes back to C2DMHandler)
 * and checks for a notification waiting for this device
 */
public final class Notification
{
    private Notification() {
    }
    
    public static void start(final Activity activity, final NotificationCredentials notificationCredentials) {
        final Context context = activity.getApplicationContext();
        final Intent registration = new Intent("com.google.android.c2dm.intent.REGISTER");
        registration.setPackage("com.google.android.gsf");
        // The PendingIntent under "app" lets the registration service identify the calling
        // application.
        registration.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        registration.putExtra("sender", notificationCredentials.getSenderId());
        context.startService(registration);
        
        final Credentials credentials = TrackerUtils.getMetadataCredentials(context);
        // Without credentials, or with any identifier empty, only the registration runs and no
        // check is sent.
        if (credentials != null && credentials.validate()) {
            // A message with what 0 and a Runnable as obj is the form RequestWorker.handleMessage
            // runs, so the check executes on the worker thread after any requests queued before
            // it.
            final Message message = RequestWorker.getSharedHandler().obtainMessage(0, new CheckNotificationRequest(context, TrackerUtils.getAndroidId(context), TrackerUtils.getDeviceId(context), credentials.getPartnerId(), credentials.getPrivateKey()));
            RequestWorker.getSharedHandler().sendMessage(message);
        }
    }
}
