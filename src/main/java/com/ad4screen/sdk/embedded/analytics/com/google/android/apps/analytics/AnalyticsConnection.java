/*
 * Reads back pipelined HTTP responses on one Apache HTTP client connection and reports each
 * outcome to a ConnectionListener. receiveResponses first flushes pending requests. It then reads
 * one response per outstanding request, using the connection's own request and response counters
 * to know how many remain. A response below HTTP/1.1, or one carrying "Connection: close", clears
 * keepAlive and tells the listener. A non-200 status or a cleared keepAlive closes the connection
 * and stops reading. The listener field must be assigned before receiveResponses runs, since it is
 * called without a null check.
 */
package com.ad4screen.sdk.embedded.analytics.com.google.android.apps.analytics;

import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;

final class AnalyticsConnection
{
  DefaultHttpClientConnection connection = new DefaultHttpClientConnection();
  /**
   * Cleared by receiveResponses when the server asks to close; nothing in this class sets it back
   * to true.
   */
  boolean keepAlive = true;
  ConnectionListener listener;

  // Host information
  HttpHost host;

  // Socket factory information
  SocketFactory socketFactory;

  // Status code of the last received response
  int statusCode;

  public AnalyticsConnection(HttpHost host)
  {
    // Plain, unencrypted sockets are used when no factory is given.
    this(host, new PlainSocketFactory());
  }

  private AnalyticsConnection(HttpHost host, SocketFactory socketFactory)
  {
    this.host = host;
    this.socketFactory = socketFactory;
  }

  private void closeConnection()
  {
    // Only an open connection is closed, and an IOException from close is swallowed, so callers
    // never see a close failure.
    if ((this.connection != null) && (this.connection.isOpen()))
      try
      {
        this.connection.close();
        return;
      }
      catch (IOException e)
      {
        return;
      }
  }

  public final void receiveResponses() throws IOException, HttpException
  {
    this.connection.flush();
    HttpConnectionMetrics metrics = this.connection.getMetrics();
    // Example: with 3 requests sent and 1 response already read, the loop reads 2 more headers
    // unless an error or a close request returns early.
    while (metrics.getResponseCount() < metrics.getRequestCount())
    {
        // Receive header
        HttpResponse response = this.connection.receiveResponseHeader();
        if (!response.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1))
        {
            this.listener.onCloseRequested();
            this.keepAlive = false;
        }
        Header[] headers = response.getHeaders("Connection");
        if (headers != null)
            for (Header header : headers)
                if ("close".equalsIgnoreCase(header.getValue()))
                {
                    this.listener.onCloseRequested();
                    this.keepAlive = false;
                }

        // Looking for received status code
        this.statusCode = response.getStatusLine().getStatusCode();
        // Any status other than 200 ends the batch: the connection is closed and the responses
        // still pending are not read.
        if (this.statusCode != 200)
        {
            this.listener.onHttpError(this.statusCode);
            closeConnection();
            return;
        }

        // Read and discard the response body
        this.connection.receiveResponseEntity(response);
        HttpEntity entity = response.getEntity();
        // The body must be fully consumed before the next response header can be read from the
        // same stream.
        entity.consumeContent();
        this.listener.onResponseReceived();

        if (AnalyticsSettings.getInstance().isDebug())
            Log.v("GoogleAnalyticsTracker", "HTTP Response Code: " + response.getStatusLine().getStatusCode());

        // While keepAlive is still set, the loop moves on to the next pending response; otherwise
        // the connection is closed after this one.
        if (this.keepAlive)
            continue;

        // Close Connection
        closeConnection();
        return;
    }
  }

  public final void close()
  {
    closeConnection();
  }
}
