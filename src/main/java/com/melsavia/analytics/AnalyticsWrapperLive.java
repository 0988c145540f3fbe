/*
 * Sends page views and button events to both Google Analytics and Flurry under matching names. The
 * constructor opens a session with each library and fires the one-off conversion goal, so tracking
 * begins as soon as the object is created. destroy dispatches queued data and closes both
 * sessions.
 */
package com.melsavia.analytics;

import com.melsavia.App118Application;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.inject.Inject;

import java.util.HashMap;

public class AnalyticsWrapperLive implements AnalyticsWrapper {

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private static final String GA_TRACKINGCODE = "YOUR_GA_TRACKING_CODE";

    private GoogleAnalyticsTracker gaTracker;
    
    @Inject
    public AnalyticsWrapperLive(final AmobeeTracker amobeeTracker) {

        // Uses the library's shared tracker instance rather than creating a new one.
        this.gaTracker = GoogleAnalyticsTracker.getInstance();

        gaTracker.startNewSession(GA_TRACKINGCODE, App118Application.getInstance());
        FlurryAgent.onStartSession(App118Application.getInstance(), FLURRY_API_KEY);

        amobeeTracker.trackGoal9();
    }

    @Override
    public void trackPageView(final String pageName) {
        gaTracker.trackPageView(pageName);
        // The double-brace map is an anonymous HashMap subclass whose initializer adds the single
        // key.
        FlurryAgent.onEvent("Page view", new HashMap<String, String>() {
            {
                put("View", pageName);
            }
        });
        FlurryAgent.onPageView();
    }

    @Override
    public void destroy() {
        // Dispatching before stopSession sends the hits that are still queued from this session.
        gaTracker.dispatch();
        gaTracker.stopSession();
        FlurryAgent.onEndSession(App118Application.getInstance());
    }

    @Override
    public void trackQuickLinkPress(final String category) {
        gaTracker.trackEvent("QuickLink", "Pressed", category, 0);
        FlurryAgent.onEvent("QuickLink pressed",
                new HashMap<String, String>() {
                    {
                        put("Category", category);
                    }
                });
    }

    @Override
    public void trackCallButtonPress() {
        // The label is empty and the value is 0 because a call press carries no category.
        gaTracker.trackEvent("CallButton", "Pressed", "", 0);
        FlurryAgent.onEvent("CallButton Pressed");
    }
}
