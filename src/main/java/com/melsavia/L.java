package com.melsavia;

import android.util.Log;

/**
 * Logging for the whole app: every line goes to the Android log under the caller's tag.
 */
public class L {

    public static void i(String tag, Object... message) {
        StringBuilder sb = new StringBuilder();
        for (Object part : message) {
            sb.append(part);
        }
        Log.i(tag, sb.toString());
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void ex(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
