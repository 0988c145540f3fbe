/*
 * A no-op tracker whose only effect is a log line at construction, so callers can make the same
 * calls with tracking switched off.
 */
package com.melsavia.analytics;

import com.melsavia.L;

public class AnalyticsWrapperNull implements AnalyticsWrapper {
    private static final String TAG = AnalyticsWrapperNull.class.getSimpleName();

    public AnalyticsWrapperNull() {
        L.i(TAG, "Debug key, not tracking");
    }
    
    @Override
    public void trackPageView(final String pageName) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void trackQuickLinkPress(final String category) {
    }

    @Override
    public void trackCallButtonPress() {
    }
    

}
