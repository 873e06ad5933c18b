/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdateFactory): builds the camera moves
 * the stand-in GoogleMap applies (Web Mercator, 256 dp tiles, zoom 2 to 21).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h, d) -> position);
    }

    /** The largest zoom at which the bounds fit in the view less the padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h, d) -> {
            double span = bounds.northeast.longitude - bounds.southwest.longitude;
            if (span < 0) span += 360;
            double dx = span / 360;
            double south = Projection.mercatorY(bounds.southwest.latitude);
            double north = Projection.mercatorY(bounds.northeast.latitude);
            double dy = south - north;
            double fit = Math.min((w - 2.0 * padding) / Math.max(dx, 1e-9), (h - 2.0 * padding) / Math.max(dy, 1e-9));
            // a hair below the exact fit, so that points on the edge stay inside after rounding
            float zoom = (float) (Math.log(fit / (256 * d)) / Math.log(2) - 1e-4);
            LatLng centre = new LatLng(Projection.latitude((south + north) / 2), bounds.getCenter().longitude);
            return new CameraPosition(centre, zoom, c.tilt, c.bearing);
        });
    }
}
