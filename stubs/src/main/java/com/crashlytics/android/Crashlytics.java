/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), a crash-report service that is not served:
 * the logs and non-fatal exceptions the app reports are written to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal: " + throwable, throwable);
    }
}
