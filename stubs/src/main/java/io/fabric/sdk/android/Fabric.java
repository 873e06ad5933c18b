/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric), the crash-report service's starter, which is not served:
 * it records the start in the Android log; the kits (Crashlytics) write there themselves.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric instance;

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric();
            Log.i("Fabric", "started for " + context.getPackageName() + " with " + kits.length + " kit(s)");
        }
        return instance;
    }
}
