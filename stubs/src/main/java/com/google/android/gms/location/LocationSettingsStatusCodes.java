/*
 * Stand-in for Google Play services (com.google.android.gms.location.LocationSettingsStatusCodes,
 * play-services-location): the status codes of a location settings check; the one the app reads,
 * RESOLUTION_REQUIRED, comes from basement's CommonStatusCodes.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    private LocationSettingsStatusCodes() {
    }
}
