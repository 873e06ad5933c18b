/*
 * Stand-in for Google Play services (com.google.android.gms.location.LocationServices, play-services-location): the
 * real settings check asks the Play services app. This one reads the device's LocationManager: a high-accuracy
 * request needs GPS, any other request GPS or the network provider. Met: SUCCESS; not met: RESOLUTION_REQUIRED,
 * whose resolution opens the system location settings screen.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class LocationServices {
    public static final Object API = "LocationServices.API";

    public static final SettingsApi SettingsApi = (client, request) -> new PendingResult<LocationSettingsResult>() {
        @Override
        public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(check(client.getContext(), request)));
        }
    };

    private LocationServices() {
    }

    private static LocationSettingsResult check(Context context, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean met = true;
        for (LocationRequest r : request.requests) {
            met &= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : gps || network;
        }
        if (met) return new LocationSettingsResult(new Status(CommonStatusCodes.SUCCESS));
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, 0);
        return new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution));
    }
}
