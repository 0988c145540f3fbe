/*
 * Keeps one tracking session per set of credentials, shared by every activity that registers with
 * them, and driven by static calls from activity lifecycle methods. onCreateActivity resolves the
 * credentials, reuses or creates a Tracker, and maps the activity to it. A new Tracker collects
 * device and app details, starts its own RequestWorker and sends start messages. onDestroyActivity
 * releases the tracker and shuts its worker down when the last reference goes. onStartActivity and
 * onStopActivity count visible activities and resend start messages after more than five minutes
 * away, while trackEvent queues events on the worker.
 */
package com.ad4screen.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.ad4screen.sdk.Credentials;
import com.ad4screen.sdk.NotificationCredentials;
import com.ad4screen.sdk.UseCredentials;
import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.common.annotations.KeepNames;
import com.ad4screen.sdk.common.http.RequestParameter;
import com.ad4screen.sdk.common.request.RequestWorker;
import com.ad4screen.sdk.common.request.WebRequest;
import com.ad4screen.sdk.compat.PackageInfoCompat;
import com.ad4screen.sdk.notification.Notification;
import com.ad4screen.sdk.tracking.model.DeviceInfo;
import com.ad4screen.sdk.tracking.model.TrackingSettings;
import com.ad4screen.sdk.tracking.request.InstallationTrackingTask;
import com.ad4screen.sdk.tracking.request.SendEventsTask;
import com.ad4screen.sdk.tracking.request.SendMessageTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@KeepNames
public final class Tracker
{
    /**
     * Credentials built from an annotation class or from metadata, keyed by that class
     * (MetadataCredentials.class for metadata), so each is constructed only once.
     */
    private static Hashtable<Class<?>, Credentials> credentialsCache;
    /**
     * Maps credentials to their live tracker, which lets several activities share one tracker.
     */
    private static Hashtable<Credentials, Tracker> trackersByCredentials;
    /**
     * Package-visible so that TrackerUtils can find the tracker of an activity.
     */
    static Hashtable<Activity, Tracker> trackersByActivity;
    /**
     * Counts onCreateActivity calls sharing this tracker that onDestroyActivity has not yet
     * matched; it starts at 1 for the creating activity.
     */
    private long referenceCount;
    /**
     * Number of started activities that have not yet stopped.
     */
    private long resumedCount;
    /**
     * The elapsedRealtime at which the last started activity stopped. It is null before the first
     * stop and after a later start clears it.
     */
    private Long stoppedAt;
    /**
     * Owned by this tracker; its looper is quit in onDestroyActivity.
     */
    RequestWorker worker;
    private Credentials credentials;
    /**
     * Package-visible so that TrackerUtils can build notification tracking URLs from the device
     * info and settings.
     */
    DeviceInfo info;
    TrackingSettings settings;
    
    static {
        Tracker.credentialsCache = new Hashtable<Class<?>, Credentials>();
        Tracker.trackersByCredentials = new Hashtable<Credentials, Tracker>();
        Tracker.trackersByActivity = new Hashtable<Activity, Tracker>();
    }
    
    /**
     * Fills DeviceInfo from the build, locale, package manager and device identifiers. It then
     * applies options that override settings, and finally starts a dedicated RequestWorker thread.
     */
    private Tracker(final Context context, final Credentials credentials, final TrackerOption... options) {
        this.referenceCount = 1L;
        this.resumedCount = 0L;
        this.stoppedAt = null;
        this.worker = null;
        this.credentials = null;
        this.info = new DeviceInfo();
        this.credentials = credentials;
        this.settings = new TrackingSettings(context);
        try {
            final ApplicationInfo applicationInfo = this.settings.getContext().getApplicationInfo();
            final PackageManager packageManager = this.settings.getContext().getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
            this.info.sdkVersion = "A1.7";
            this.info.partnerId = this.credentials.getPartnerId();
            this.info.deviceModel = "Android " + Build.MODEL;
            this.info.osVersion = Build.VERSION.RELEASE;
            this.info.packageName = applicationInfo.packageName;
            this.info.iso3Language = Locale.getDefault().getISO3Language();
            this.info.displayCountry = Locale.getDefault().getDisplayCountry();
            // countryName repeats displayCountry; TrackerUtils puts it in the |country|
            // placeholder.
            this.info.countryName = Locale.getDefault().getDisplayCountry();
            this.info.iso3Country = Locale.getDefault().getISO3Country();
            this.info.language = Locale.getDefault().getLanguage();
            this.info.appVersionCode = Integer.toString(packageInfo.versionCode);
            this.info.appName = (String)packageManager.getApplicationLabel(applicationInfo);
            this.info.ipAddress = SdkUtils.getLocalIpAddress();
            this.info.telephonyDeviceId = TrackerUtils.getDeviceId(this.settings.getContext());
            this.info.udid = TrackerUtils.getAndroidId(this.settings.getContext());
            long installTime = PackageInfoCompat.getFirstInstallTime(packageInfo);
            // The install time falls back from the package's first install time to the data
            // directory's modification time, then to the APK's. At each step, 0 means unknown.
            if (installTime == 0L) {
                installTime = new File(applicationInfo.dataDir).lastModified();
            }
            if (installTime == 0L) {
                installTime = new File(applicationInfo.sourceDir).lastModified();
            }
            String installDate;
            if (installTime != 0L) {
                // Formatted in GMT with a US locale, so 86400000 ms becomes "1970-01-02 00:00:00".
                // When every source gives 0, the date is empty.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                installDate = simpleDateFormat.format(new Date(installTime));
            }
            else {
                installDate = "";
            }
            this.info.installDate = installDate;
            this.info.privateKey = this.credentials.getPrivateKey();
        }
        catch (RuntimeException ex) {
            SdkUtils.log("Acmesoft tracking SDK needs more permission to work. Please refer to the documentation. (android.permission.READ_PHONE_STATE | android.permission.ACCESS_NETWORK_STATE)");
            throw ex;
        }
        catch (PackageManager.NameNotFoundException ex) {
            SdkUtils.log("Acmesoft tracking SDK needs more permission to work. Please refer to the documentation. (android.permission.READ_PHONE_STATE | android.permission.ACCESS_NETWORK_STATE)");
            throw new RuntimeException(ex);
        }
        // Options are matched ignoring case and applied in order, so a later duplicate wins.
        // opt_deviceid replaces the android id read above. Credential options are consumed in
        // loadCredentials and ignored here.
        for (final TrackerOption trackerOption : options) {
            if (trackerOption != null) {
                if ("opt_deviceid".equalsIgnoreCase(trackerOption.name)) {
                    this.info.udid = trackerOption.value;
                }
                else if ("opt_serviceurl".equalsIgnoreCase(trackerOption.name)) {
                    this.settings.soapUrl = trackerOption.value;
                }
                else if ("opt_webviewurl".equalsIgnoreCase(trackerOption.name)) {
                    this.settings.apptrkUrl = trackerOption.value;
                }
                else if ("opt_reset".equalsIgnoreCase(trackerOption.name)) {
                    this.settings.setRepeatTracking(true);
                }
            }
        }
        (this.worker = new RequestWorker()).start();
    }
    
    private static Credentials loadCredentials(final Activity activity, final TrackerOption... options) {
        String partnerId = null;
        String siteId = null;
        String privateKey = null;
        String senderId = null;
        for (final TrackerOption trackerOption : options) {
            if (trackerOption != null) {
                if ("opt_partnerid".equalsIgnoreCase(trackerOption.name)) {
                    partnerId = trackerOption.value;
                }
                else if ("opt_siteid".equalsIgnoreCase(trackerOption.name)) {
                    siteId = trackerOption.value;
                }
                else if ("opt_privatekey".equalsIgnoreCase(trackerOption.name)) {
                    privateKey = trackerOption.value;
                }
                else {
                    if (!"opt_senderid".equalsIgnoreCase(trackerOption.name)) {
                        continue;
                    }
                    senderId = trackerOption.value;
                }
            }
        }
        Credentials optionCredentials;
        // Partner id, site id and private key must all be present, while the sender id is
        // optional. If any of the three is missing, all option values are dropped.
        if (partnerId != null && siteId != null && privateKey != null) {
            optionCredentials = new OptionCredentials(partnerId, privateKey, siteId, senderId);
        }
        else {
            optionCredentials = null;
        }
        if (optionCredentials != null) {
            return optionCredentials;
        }
        // When the annotation is present, its result is final: a failed construction returns null
        // without trying metadata.
        final UseCredentials useCredentials = activity.getClass().getAnnotation(UseCredentials.class);
        if (useCredentials != null) {
            final Class<?> credentialsClass = useCredentials.value();
            if (credentialsCache.containsKey(credentialsClass)) {
                return Tracker.credentialsCache.get(credentialsClass);
            }
            Credentials newInstance;
            try {
                // The class needs an accessible no-argument constructor. Any construction error is
                // logged and nothing is cached, so the next call tries again.
                newInstance = (Credentials)credentialsClass.newInstance();
            }
            catch (Exception ex) {
                SdkUtils.log("Error : @UseCredentials annotation class construction failed");
                newInstance = null;
            }
            if (newInstance != null) {
                credentialsCache.put(credentialsClass, newInstance);
            }
            return newInstance;
        }
        Credentials credentials;
        // A null metadata result is not cached, so the manifest is read again on the next call.
        if (credentialsCache.containsKey(MetadataCredentials.class)) {
            credentials = Tracker.credentialsCache.get(MetadataCredentials.class);
        }
        else if ((credentials = loadMetadataCredentials(activity)) != null) {
            credentialsCache.put(MetadataCredentials.class, credentials);
        }
        return credentials;
    }
    
    /**
     * Reads four metadata keys through the application context. Partner id, private key and site
     * id are required; the sender id is optional.
     */
    static Credentials loadMetadataCredentials(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        final String partnerId = SdkUtils.getMetaData(applicationContext, "com.ad4screen.sdk.partnerID");
        final String privateKey = SdkUtils.getMetaData(applicationContext, "com.ad4screen.sdk.privateKey");
        final String siteId = SdkUtils.getMetaData(applicationContext, "com.ad4screen.sdk.siteID");
        final String senderId = SdkUtils.getMetaData(applicationContext, "com.ad4screen.sdk.senderID");
        if (partnerId != null && privateKey != null && siteId != null) {
            return new MetadataCredentials(partnerId, privateKey, siteId, senderId);
        }
        return null;
    }
    
    /**
     * Does nothing unless the settings report repeat tracking. Otherwise it queues an app tracking
     * web request on the shared worker, and installation and message tasks on this tracker's
     * worker.
     */
    private void sendStartMessages() {
        if (this.settings.isRepeatTracking()) {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.settings.getContext().getSystemService("connectivity")).getActiveNetworkInfo();
            // Only an active Wi-Fi network counts as wifi. No active network, or any other type,
            // is reported as cell, so the IP parameter is named wifiIp or cellIp.
            final boolean connected = activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            String connectionType;
            if (connected) {
                connectionType = "wifi";
            }
            else {
                connectionType = "cell";
            }
            final String ipParameter = connectionType + "Ip";
            Message message = RequestWorker.getSharedHandler().obtainMessage(0, new WebRequest(this.settings.getContext(), this.settings.apptrkUrl, new RequestParameter("udid", this.info.udid), new RequestParameter("androidid", this.info.telephonyDeviceId), new RequestParameter("partnerId", this.info.partnerId), new RequestParameter(ipParameter, this.info.ipAddress), new RequestParameter("connect", connectionType)));
            RequestWorker.getSharedHandler().sendMessage(message);
            
            // Installation Tracking
            message = this.worker.getHandler().obtainMessage(0, new InstallationTrackingTask(this.settings,this.credentials.getSiteId()));
            this.worker.getHandler().sendMessage(message);
            
            message = this.worker.getHandler().obtainMessage(0, new SendMessageTask(this.settings, this.info));
            this.worker.getHandler().sendMessage(message);
        }
    }
    
    /**
     * True only if onCreateActivity registered this activity and it has not been removed since.
     */
    public static boolean isStarted(final Activity activity) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
            return false;
        }
        return Tracker.trackersByActivity.containsKey(activity);
    }
    
    public static void onCreateActivity(final Activity activity, final Bundle bundle, final TrackerOption... options) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
        }
        else {
            // The flag set by onSaveInstanceState is removed from the bundle; its presence does
            // not change what follows.
            if (bundle != null && bundle.getBoolean("com.ad4screen.sdk.tracking.SAVING_STATE", false)) {
                bundle.remove("com.ad4screen.sdk.tracking.SAVING_STATE");
            }
            final Credentials credentials = loadCredentials(activity, options);
            if (credentials == null) {
                SdkUtils.log("Error : could not load any credentials");
            } else if (!credentials.validate()) {
                SdkUtils.log("Error : Cannot start tracking using given identifiers");
            } else {
                // Reuse depends on how Credentials behaves as a Hashtable key. On a hit, the call
                // only adds a reference and maps this activity.
                Tracker tracker = Tracker.trackersByCredentials.get(credentials);
                if (tracker == null) {
                    tracker = new Tracker(activity.getApplicationContext(), credentials, options);
                    final NotificationCredentials notificationCredentials = credentials.getNotificationCredentials();
                    if (notificationCredentials != null) {
                        Notification.start(activity, notificationCredentials);
                    }
                    // A new tracker sends its start messages before it is registered.
                    // Notifications start only when the credentials carry a sender id.
                    tracker.sendStartMessages();
                    Tracker.trackersByActivity.put(activity, tracker);
                    Tracker.trackersByCredentials.put(credentials, tracker);
                } else {
                    ++tracker.referenceCount;
                    Tracker.trackersByActivity.put(activity, tracker);
                }
            }
        }
    }
    
    public static void onDestroyActivity(final Activity activity) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
        } else {
            final Tracker tracker = Tracker.trackersByActivity.get(activity);
            if (tracker == null) {
                SdkUtils.log("Warning : onDestroyActivity should not be called a stopped tracker");
            } else {
                --tracker.referenceCount;
                // When the last reference goes, queued code-0 messages are dropped and the worker
                // looper quits, so the tracker runs no further tasks.
                if (tracker.referenceCount <= 0L) {
                    tracker.worker.getHandler().removeMessages(0);
                    tracker.worker.getHandler().getLooper().quit();
                    // Matching keys are collected first and removed afterwards, because removing
                    // from the Hashtable while iterating its entry set would make the iterator
                    // fail.
                    final Set<Map.Entry<Credentials, Tracker>> entrySet = Tracker.trackersByCredentials.entrySet();
                    final ArrayList<Credentials> list = new ArrayList<Credentials>();
                    for (final Map.Entry<Credentials, Tracker> entry : entrySet) {
                        if (entry.getValue() == tracker) {
                            list.add(entry.getKey());
                        }
                    }
                    final Iterator<Credentials> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Tracker.trackersByCredentials.remove(iterator.next());
                    }
                    Tracker.trackersByActivity.remove(activity);
                }
            }
        }
    }
    
    public static void onSaveInstanceState(final Activity activity, final Bundle bundle) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
        }
        else {
            // The bundle must be non-null here. The flag is read back and removed in
            // onCreateActivity.
            bundle.putBoolean("com.ad4screen.sdk.tracking.SAVING_STATE", true);
        }
    }
    
    public static void onStartActivity(final Activity activity) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
        }
        else {
            final Tracker tracker = Tracker.trackersByActivity.get(activity);
            if (tracker == null) {
                SdkUtils.log("Warning : onStartActivity should not be called a stopped tracker");
            }
            else {
                // Only the first start after every activity has stopped checks the gap. For
                // example, stopping at 1,000,000 ms and starting at 1,400,000 ms gives 400,000,
                // which exceeds 300,000 (five minutes), so start messages are resent; a start at
                // 1,200,000 ms resends nothing. In both cases stoppedAt is cleared.
                if (tracker.resumedCount <= 0L && tracker.stoppedAt != null) {
                    if (SystemClock.elapsedRealtime() - tracker.stoppedAt > 300000L) {
                        tracker.sendStartMessages();
                    }
                    tracker.stoppedAt = null;
                }
                ++tracker.resumedCount;
            }
        }
    }
    
    public static void onStopActivity(final Activity activity) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
        }
        else {
            final Tracker tracker = Tracker.trackersByActivity.get(activity);
            if (tracker == null) {
                SdkUtils.log("Warning : onStopActivity should not be called a stopped tracker");
            }
            else if (tracker.resumedCount > 0L) {
                --tracker.resumedCount;
                if (tracker.resumedCount <= 0L) {
                    tracker.stoppedAt = SystemClock.elapsedRealtime();
                }
            }
        }
    }
    
    public static void trackEvent(final Activity activity, final long eventId, final String... values) {
        if (activity == null) {
            SdkUtils.log("Error : Cannot use tracking on null activity");
        }
        else {
            final Tracker tracker = Tracker.trackersByActivity.get(activity);
            if (tracker != null) {
                // Events are only queued here; SendEventsTask runs later on the tracker's worker
                // thread with the shared settings and device info.
                final Message message = tracker.worker.getHandler().obtainMessage(0, new SendEventsTask(tracker.settings, tracker.info, eventId, values));
                tracker.worker.getHandler().sendMessage(message);
            }
            else {
                SdkUtils.log("Warning : trackEvent must be called between onCreateActivity and onDestroyActivity");
            }
        }
    }
}
