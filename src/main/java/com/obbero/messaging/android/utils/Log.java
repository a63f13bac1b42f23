/*
 * Static logging front that passes each tag, message and optional throwable straight on to
 * android.util.Log and returns that call's result, the number of bytes written. Because it shares
 * the platform class's name and signatures, code that imports it, as the call protection classes
 * do, logs with the usual Log.d or Log.e calls.
 */
package com.obbero.messaging.android.utils;

/**
 * App-wide logging front: hands each call on to {@link android.util.Log}.
 */
public final class Log {

    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return android.util.Log.d(tag, msg, tr);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return android.util.Log.i(tag, msg, tr);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }
}
