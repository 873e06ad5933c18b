/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.model.VisibleRegion): what the stand-in map's
 * view shows, from its Projection.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
