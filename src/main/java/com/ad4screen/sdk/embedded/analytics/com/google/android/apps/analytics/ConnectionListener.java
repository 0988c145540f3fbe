/*
 * Callbacks through which AnalyticsConnection reports close requests, non-200 status codes and
 * successfully read responses.
 */
package com.ad4screen.sdk.embedded.analytics.com.google.android.apps.analytics;

interface ConnectionListener
{
  public abstract void onCloseRequested();

  public abstract void onHttpError(int statusCode);

  public abstract void onResponseReceived();
}
