/*
 * Tracking calls shared by a live implementation and a no-op one, so callers need not know which
 * one is bound.
 */
package com.melsavia.analytics;

public interface AnalyticsWrapper {

    public abstract void trackPageView(String pageName);

    public abstract void destroy();

    public abstract void trackQuickLinkPress(String category);

    public abstract void trackCallButtonPress();

}
