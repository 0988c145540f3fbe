/*
 * Static helpers for the SDK: logging under one tag, dp-to-pixel conversion, the device's IPv4
 * address, application meta-data lookup and an MD5 hex digest. Network and package lookup failures
 * are logged and give null, while digest failures are rethrown unchecked.
 */
package com.ad4screen.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

public final class SdkUtils
{
    private static final String TAG = "A4SSDK";
    
    private SdkUtils() {
    }
    
    public static void log(final String message) {
        Log.i(TAG, message);
    }
    
    public static void logError(final String message) {
        Log.e(TAG, message);
    }
    
    public static int dpToPx(final Context context, final int dp) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where a plain cast of 4.5 would give 4.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /**
     * Returns the first IPv4 address of the device that is not a loopback address, or null
     */
    public static String getLocalIpAddress() {
        try {
            final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces and addresses are walked in the order the platform reports them, and the
            // first match returns at once; a null enumeration, which getNetworkInterfaces can
            // return when it finds no interface, ends the loop.
            while (interfaces != null && interfaces.hasMoreElements()) {
                final Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    final InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex) {
            logError("Could not read the local ip address: " + ex.getMessage());
        }
        return null;
    }
    
    /**
     * Returns the application meta-data value stored under name as a String (numbers included), or null
     */
    public static String getMetaData(final Context context, final String name) {
        try {
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null && applicationInfo.metaData.get(name) != null) {
                // toString makes numeric and boolean meta-data usable too, so an integer 42 comes
                // back as "42".
                return applicationInfo.metaData.get(name).toString();
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            logError("Could not read the application meta-data " + name);
        }
        return null;
    }
    
    /**
     * Returns the MD5 hash of value in lower-case hexadecimal
     */
    public static String hash(final String value) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder(32);
            for (final byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255 so it prints as exactly
                // two hex digits: byte -1 becomes 255, written "ff", and 16 digest bytes give the
                // 32 characters the builder was sized for.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            // Both checked exceptions are rethrown unchecked, so callers never handle them and a
            // missing algorithm or charset fails loudly.
            throw new RuntimeException(ex);
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
}
