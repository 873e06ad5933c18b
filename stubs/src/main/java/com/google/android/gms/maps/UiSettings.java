/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.UiSettings): the map's gesture and control
 * switches; the stand-in map view honours the scroll gesture switch.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean gestures = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return gestures;
    }

    /** The stand-in map has no indoor maps, so the switch is not kept. */
    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }
}
