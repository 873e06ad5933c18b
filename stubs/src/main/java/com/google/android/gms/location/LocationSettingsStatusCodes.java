/*
 * Stand-in for Google Play services (com.google.android.gms.location.LocationSettingsStatusCodes,
 * play-services-location): the status codes of a location settings check (the common ones come from basement).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
