package com.melsavia.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wraps the Analytics service to keep the Activity code clean for:
 * 1) Managing the Service connection
 * 2) Final PageId field, so the Service doesn't have to pass a PageId from the Activity
 *
 */
public class AnalyticsServiceWrapper {
    private AnalyticsService analytics;
    private Context context;
    private final String pageId;
    private boolean bound;
    private boolean registered;
    /**
     * A page view for pageId is sent as soon as the connection is reported, so each
     * registerService call leads to one page view.
     */
    private ServiceConnection sConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            final AnalyticsService.AnalyticsBinder binder = (AnalyticsService.AnalyticsBinder) service;

            analytics = binder.getService();
            analytics.trackPageView(pageId);
            // bound is set only after analytics is assigned, so the track methods never use a null
            // service while bound is true.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            bound = false;
        }
    };
    
    /**
     * Pass the pageId to use for all the analytics request
     * @param _context
     * @param _pageId
     */
    public AnalyticsServiceWrapper(final Context _context, final String _pageId) {
        this.pageId = _pageId;
        // Keeps the application context, so the binding holds no reference to the activity.
        this.context = _context.getApplicationContext();
    }

    // Methods called by Activity
    
    public void trackCallButtonPress() {
        // Calls made before the connection arrives are dropped, not queued.
        if (bound) {
        analytics.trackCallButtonPress();
        }
    }

    public void trackQuickLinkPress(final String category) {
        if (bound) {
        analytics.trackQuickLinkPress(category);
        }
    }
    
    public boolean isBound() {
        return bound;
    }
    
    public void unregisterService() {
        // Unbinds once registerService has bound, whether or not the connection has arrived yet.
        if (registered) {
            context.unbindService(sConnection);
            registered = false;
            bound = false;
            }
    }
    
    /**
     * Returns this so creation and binding can be chained. The connection arrives later, on the
     * main thread.
     */
    public AnalyticsServiceWrapper registerService() {
        final Intent intent = new Intent(context, AnalyticsService.class);
        registered = context.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
        return this;
    }
}
