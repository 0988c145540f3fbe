package com.melsavia.analytics;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.melsavia.L;
import com.google.inject.Inject;

import roboguice.service.RoboService;

/**
 * Analytics Service
 * 
 * Reusable service to handle analytics
 *
 */
public class AnalyticsService extends RoboService {    
    
    private static final String TAG = AnalyticsService.class.getSimpleName();

    /**
     * A local binder hands clients this very instance, so it only works for clients in the same
     * process.
     */
    private final IBinder binder = new AnalyticsBinder();

    @Inject
    private AnalyticsWrapper analyticsWrapper;
    
    @Override
    public void onCreate() {
        super.onCreate();
        L.i(TAG, "Service created");
    }
    
    /**
     * Return this, service is part of this process. 
     */
    @Override
    public IBinder onBind(final Intent intent) {
        L.i(TAG, "Service binding");
        return binder;
    }
    
    /*
     * Expose the tracking calls of the analytics wrapper.
     */
    public void trackPageView(final String pageName) {
        // These methods forward straight to the injected wrapper and do no checks of their own.
        analyticsWrapper.trackPageView(pageName);
    }
    
    public void trackCallButtonPress() {
        analyticsWrapper.trackCallButtonPress();
    }
    
    public void trackQuickLinkPress(final String category) {
        analyticsWrapper.trackQuickLinkPress(category);
    }
    
    @Override
    public void onDestroy() {
        L.i(TAG, "Analytics service destroyed");
        // Ends and flushes the analytics sessions when the service is destroyed, which follows the
        // last client unbinding from an auto-created binding.
        analyticsWrapper.destroy();
        super.onDestroy();
    }

    /**
     * Provides an interface for the activity to get a reference to this service. 
     */
    public class AnalyticsBinder extends Binder {
        public AnalyticsService getService() {
            // Return this instance of AnalyticsService so clients can call public
            // methods. 
            return AnalyticsService.this;
        }
    }
}
