/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.model.MarkerOptions): where a new marker of the
 * stand-in map stands.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The stand-in map shows no info windows or marker images: title, snippet and icon are not kept. */
    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
