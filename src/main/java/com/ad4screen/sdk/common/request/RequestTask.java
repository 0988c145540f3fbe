/*
 * Sends one HTTP request per run: openConnection opens it, getBody picks POST or GET, and the
 * whole response text goes to onResponse before the connection is released. Subclasses can
 * override openConnection to add headers before any body is written.
 */
package com.ad4screen.sdk.common.request;

import com.ad4screen.sdk.common.SdkUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * RequestTask sends a request to getUrl(): a POST of the XML getBody() returns, or a GET when it returns null.
 * The response text is handed to onResponse. Run it on a RequestWorker.
 */
public abstract class RequestTask implements Runnable
{
    protected abstract String getUrl();
    
    protected abstract String getBody();
    
    protected abstract void onResponse(String response);
    
    protected HttpURLConnection openConnection(final String url) throws IOException {
        return (HttpURLConnection)new URL(url).openConnection();
    }
    
    @Override
    public void run() {
        final String url = this.getUrl();
        try {
            final HttpURLConnection connection = this.openConnection(url);
            try {
                final String body = this.getBody();
                if (body != null) {
                    // setDoOutput must be set before getOutputStream, which otherwise refuses to
                    // give a stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                    final OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                // The \A delimiter matches only at the start of input, so the first token is the
                // whole response; an empty response has no token and becomes "".
                final Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                final String response = in.hasNext() ? in.next() : "";
                in.close();
                this.onResponse(response);
            }
            finally {
                connection.disconnect();
            }
        }
        catch (IOException ex) {
            // On any IOException onResponse is not called; the failure is only logged, with the
            // url.
            SdkUtils.logError("Request to " + url + " failed : " + ex);
        }
    }
}
