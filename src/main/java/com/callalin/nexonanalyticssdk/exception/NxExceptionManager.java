package com.callalin.nexonanalyticssdk.exception;

import android.util.Log;

/**
 * Logs the uncaught exceptions of the SDK's threads, with their stack traces, so they are not lost.
 */
public class NxExceptionManager {
    private static final String TAG = "NxExceptionManager";
    private static NxExceptionManager instance;

    private final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        }
    };

    public static synchronized NxExceptionManager getInstance() {
        if (instance == null) {
            instance = new NxExceptionManager();
        }
        return instance;
    }

    public void registerUncaughtExceptionHandler(Thread thread) {
        thread.setUncaughtExceptionHandler(handler);
    }
}
