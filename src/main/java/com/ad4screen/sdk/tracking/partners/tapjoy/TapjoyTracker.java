/*
 * Reports an application launch to the partner's connect service with GET requests. track builds
 * the query on a fresh instance and hands it to one of two tasks: a simple connect when the
 * partner gave a udid, or a full connect built from this device's id, model, OS release, locale
 * and carrier. The tasks send through the shared httpClient, and processConnectResponse judges the
 * reply by its Success element.
 */
package com.ad4screen.sdk.tracking.partners.tapjoy;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ad4screen.sdk.common.SdkUtils;
import com.ad4screen.sdk.tracking.TrackerUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * TapjoyTracker tells the Tapjoy connect service that the application runs on this device
 */
public final class TapjoyTracker
{
    /**
     * One client serves every tracker instance; it keeps no fields, so sharing it needs no
     * locking.
     */
    static final HttpClient httpClient = new HttpClient();
    /**
     * Set only for the full connect: baseQuery always, extraQuery empty or the carrier parameter.
     */
    String baseQuery;
    String extraQuery;
    /**
     * Set only for the simple connect; the other branch leaves it null.
     */
    String query;
    
    private TapjoyTracker() {
    }
    
    /**
     * With the udid given by the partner: a simple connect of the application and that udid.
     * Without one: a connect with this device's id and information.
     */
    public static void track(final Context context, final String appId, final String udid) {
        final TapjoyTracker tracker = new TapjoyTracker();
        if (udid != null) {
            // A null udid never reaches this branch, while a null appId is sent as an empty value
            // by encode.
            tracker.query = "app_id=" + encode(appId) + "&udid=" + encode(udid);
            final TapjoyConnectSimpleTask task = new TapjoyConnectSimpleTask();
            task.owner = tracker;
            task.execute();
        }
        else {
            tracker.baseQuery = "app_id=" + encode(appId) + "&udid=" + encode(TrackerUtils.getAndroidId(context)) + "&device_name=" + encode(Build.MODEL) + "&device_type=android&os_version=" + encode(Build.VERSION.RELEASE) + "&country_code=" + encode(Locale.getDefault().getCountry()) + "&language_code=" + encode(Locale.getDefault().getLanguage());
            // The carrier is optional: a phone with no operator name gives an empty extraQuery
            // rather than "carrier_name=".
            final String carrier = ((TelephonyManager)context.getSystemService("phone")).getNetworkOperatorName();
            tracker.extraQuery = (carrier == null || carrier.length() == 0) ? "" : "carrier_name=" + encode(carrier);
            new TapjoyConnectTask(tracker).execute();
        }
    }
    
    /**
     * Returns true when the connect service answered <Success>true</Success>
     */
    static boolean processConnectResponse(final String response) {
        boolean success = false;
        try {
            final NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response))).getElementsByTagName("Success");
            // Only the first Success element counts, its text trimmed and compared
            // case-insensitively, so " TRUE " succeeds and a reply without the element fails.
            success = nodes.getLength() > 0 && "true".equalsIgnoreCase(nodes.item(0).getTextContent().trim());
        }
        catch (Exception ex) {
            // Any parse failure, including a null response, which makes the StringReader throw, is
            // logged and leaves success false.
            SdkUtils.logError("Tapjoy connect : unreadable response");
        }
        SdkUtils.log("Tapjoy connect " + (success ? "succeeded" : "failed"));
        return success;
    }
    
    /**
     * The simple connect is answered as the connect is
     */
    static boolean processSimpleConnectResponse(final String response) {
        return processConnectResponse(response);
    }
    
    private static String encode(final String value) {
        try {
            // null is encoded as an empty value, so a missing id or locale field yields "name="
            // instead of the text "null".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    static final class HttpClient
    {
        /**
         * GETs url + query and returns the response text, or null when the request fails
         */
        String request(final String url, final String query) {
            try {
                // url and query are joined exactly as given; nothing is inserted between them
                // here.
                final HttpURLConnection connection = (HttpURLConnection)new URL(url + query).openConnection();
                try {
                    final Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    // The \A delimiter makes the first token the entire body, and an empty body
                    // gives "".
                    return in.hasNext() ? in.next() : "";
                }
                finally {
                    connection.disconnect();
                }
            }
            catch (IOException ex) {
                SdkUtils.logError("Tapjoy connect failed : " + ex);
                // null tells callers the request failed, as distinct from an empty reply "".
                return null;
            }
        }
    }
}
