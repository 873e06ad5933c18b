/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.GoogleMap): the real map is drawn by the Play
 * services renderer, which this machine lacks. This one keeps what the code gives it (markers, camera, map type,
 * style, my-location flag, listeners), calls the listeners on the main thread (camera idle after each camera move,
 * map loaded, marker clicks from taps on SupportMapFragment's view) and works out its projection from the camera
 * and the view size.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    /** False when the style is not a JSON array, as the renderer reports a style it can't parse. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.json);
            } catch (JSONException e) {
                return false;
            }
        }
        this.style = style;
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !permitted()) throw new SecurityException("my location needs a location permission");
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The newest fix the device's providers know, while the my-location layer is on. */
    public Location getMyLocation() {
        if (!myLocationEnabled || !permitted()) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        return newest;
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) handler.post(callback::onMapLoaded);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The camera jumps to its end; the callback and the idle listener follow on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition next = update.move.apply(camera, width(), height(), density());
        float zoom = Float.isNaN(next.zoom) ? 2 : Math.max(2, Math.min(21, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        handler.post(() -> {
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    /** A tap on the map view: the topmost marker whose icon covers the point is clicked. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        float reach = 24 * density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(x - p.x) <= reach && y <= p.y + reach / 2 && y >= p.y - 2 * reach) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
    }

    /** A drag on the map view pans the camera. */
    void onDrag(float dx, float dy, boolean end) {
        if (!uiSettings.isScrollGesturesEnabled()) return;
        Point centre = new Point((int) (width() / 2f - dx), (int) (height() / 2f - dy));
        camera = new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing);
        if (end && cameraIdleListener != null) handler.post(cameraIdleListener::onCameraIdle);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    int width() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    float density() {
        return metrics().density;
    }
}
