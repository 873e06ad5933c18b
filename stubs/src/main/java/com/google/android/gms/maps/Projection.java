/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.Projection): screen points and geographic
 * positions of the stand-in map, worked out from the camera target and zoom and the view size (Web Mercator, a
 * world 256 dp wide at zoom 0; tilt and bearing are not drawn).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double world;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.world = 256 * density * Math.pow(2, camera.zoom);
        this.centreX = (camera.target.longitude + 180) / 360;
        this.centreY = mercatorY(camera.target.latitude);
        this.width = width;
        this.height = height;
    }

    /** Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (location.longitude + 180) / 360 - centreX;
        dx -= Math.rint(dx);
        double dy = mercatorY(location.latitude) - centreY;
        return new Point((int) Math.round(width / 2.0 + dx * world), (int) Math.round(height / 2.0 + dy * world));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centreX + (point.x - width / 2.0) / world;
        double y = Math.max(0, Math.min(1, centreY + (point.y - height / 2.0) / world));
        double longitude = (x - Math.floor(x)) * 360 - 180;
        return new LatLng(latitude(y), longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        if (width >= world) {
            southwest = new LatLng(southwest.latitude, -180);
            northeast = new LatLng(northeast.latitude, 180);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
