/*
 * Stand-in for Google Play services (com.google.android.gms.location.SettingsApi, play-services-location): checks
 * whether the device's location settings meet a request (answered by LocationServices.SettingsApi).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request);
}
