/*
 * Sends SDK messages to Android's log under one fixed tag; errors go through the shared instance,
 * everything else through the static methods.
 */
package com.zennora.open.sec;

import android.util.Log;

public final class Logger {
    private static final String TAG = "WKSec";
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    /** Records an error code of the id lookup (e.g. "1": no storage permission). */
    public static void reportCode(String code) {
        Log.w(TAG, "#RDID# code " + code);
    }

    public void e(Throwable t) {
        // A throwable without a message is logged with the text "null".
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
