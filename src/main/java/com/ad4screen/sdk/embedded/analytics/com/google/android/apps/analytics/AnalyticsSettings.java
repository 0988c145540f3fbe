package com.ad4screen.sdk.embedded.analytics.com.google.android.apps.analytics;

import android.util.Log;

final class AnalyticsSettings
{
  private static final AnalyticsSettings instance = new AnalyticsSettings();

  private AnalyticsSettings()
  {
  }

  public static AnalyticsSettings getInstance()
  {
    return instance;
  }

  // Debug logging is on when the tracker's log tag is loggable at VERBOSE level
  public final boolean isDebug()
  {
    return Log.isLoggable("GoogleAnalyticsTracker", Log.VERBOSE);
  }
}
