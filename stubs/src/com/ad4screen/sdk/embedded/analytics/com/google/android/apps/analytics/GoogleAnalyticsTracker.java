// Stands in for the core of the Google Analytics tracker that the SDK embeds (outside code, not this
// app's): the tracker that InstallationTrackingTask calls. It keeps a session's account, queues an
// event hit with what it is given (account, category, action, label) and sends the queued hits to the
// collector (www.google-analytics.com) over one pipelined connection (AnalyticsConnection).
package com.ad4screen.sdk.embedded.analytics.com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * getInstance() gives the tracker, startNewSession(account, context) starts a session for the account,
 * trackEvent(category, action, label) queues an event hit, dispatch() dispatches the queued hits (hits
 * not answered stay queued) and stopSession() stops the session.
 */
public final class GoogleAnalyticsTracker implements ConnectionListener
{
  private static GoogleAnalyticsTracker instance;
  private final ArrayList<String> hits = new ArrayList<String>();
  private String account;

  private GoogleAnalyticsTracker()
  {
  }

  public static synchronized GoogleAnalyticsTracker getInstance()
  {
    if (instance == null)
      instance = new GoogleAnalyticsTracker();
    return instance;
  }

  // Starts a session for the account
  public final synchronized void startNewSession(String account, Context context)
  {
    this.account = account;
  }

  // Queues an event hit
  public final synchronized void trackEvent(String category, String action, String label)
  {
    if (this.account == null)
    {
      Log.w("GoogleAnalyticsTracker", "No session started, event dropped");
      return;
    }
    this.hits.add("/__utm.gif?utmac=" + encode(this.account) + "&utmt=event&utme="
        + encode("5(" + category + "*" + action + "*" + label + ")"));
  }

  // Dispatches the queued hits
  public final synchronized void dispatch()
  {
    if (this.hits.isEmpty())
      return;
    AnalyticsConnection analyticsConnection = new AnalyticsConnection(new HttpHost("www.google-analytics.com", 80));
    analyticsConnection.listener = this;
    try
    {
      HttpParams params = new BasicHttpParams();
      Socket socket = analyticsConnection.socketFactory.connectSocket(analyticsConnection.socketFactory.createSocket(),
          analyticsConnection.host.getHostName(), analyticsConnection.host.getPort(), null, 0, params);
      analyticsConnection.connection.bind(socket, params);
      for (String hit : this.hits)
      {
        BasicHttpRequest request = new BasicHttpRequest("GET", hit);
        request.addHeader("Host", analyticsConnection.host.getHostName());
        if (AnalyticsSettings.getInstance().isDebug())
          Log.v("GoogleAnalyticsTracker", "Sending hit " + hit);
        analyticsConnection.connection.sendRequestHeader(request);
      }
      analyticsConnection.receiveResponses();
    }
    catch (IOException e)
    {
      Log.w("GoogleAnalyticsTracker", "Dispatch failed: " + e);
    }
    catch (HttpException e)
    {
      Log.w("GoogleAnalyticsTracker", "Dispatch failed: " + e);
    }
    finally
    {
      analyticsConnection.close();
    }
  }

  // Stops the session
  public final synchronized void stopSession()
  {
    this.account = null;
  }

  private static String encode(String value)
  {
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

  // The oldest queued hit has been answered
  public final void onResponseReceived()
  {
    this.hits.remove(0);
  }

  // The oldest queued hit has been refused: it is dropped
  public final void onHttpError(int statusCode)
  {
    Log.w("GoogleAnalyticsTracker", "Bad response: " + statusCode);
    this.hits.remove(0);
  }

  // The connection closes after this response; the hits not answered stay queued
  public final void onCloseRequested()
  {
  }
}
