/*
 * Log calls of the BLE code, through android.util.Log.
 */
package ble.support;

import android.util.Log;

/**
 * Static pass-throughs. Each level calls the Log method of the same letter, so tags and filtering
 * behave as with Log.
 */
public final class BleLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Passing the throwable makes Log print its stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
