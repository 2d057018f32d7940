package com.callalin.core.toylog;

import android.util.Log;

/**
 * SDK log, written to logcat under one tag.
 */
public class ToyLog {
    private static final String TAG = "ToyLog";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    // Detailed debug output, such as intents and meta-data.
    public static void dd(String message) {
        Log.d(TAG, message);
    }
}
