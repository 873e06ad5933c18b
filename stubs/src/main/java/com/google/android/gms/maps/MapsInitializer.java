/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.MapsInitializer): the real one loads the map
 * renderer from the Play services app; the stand-in map needs nothing loaded.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
