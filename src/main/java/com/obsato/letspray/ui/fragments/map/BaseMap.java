/*
 * Shows a Google map in a fragment and drives it from the device location. setupGoogleService is
 * the entry point: it asks for location permissions if they are missing, otherwise builds and
 * connects a Play services client. Once that client connects, setupMap creates the location source
 * and requests the map through mapSubject, whose emission reaches onMapReady; that styles the map,
 * turns on the my-location layer and starts location updates. Fixes and provider changes reach
 * currentLocation and the OnLocationChange listener, onResume and onPause start and stop updates,
 * and enableGps shows a settings dialog whose result returns through onActivityResult.
 */
package com.obsato.letspray.ui.fragments.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsato.letspray.R;
import com.obsato.letspray.config.PreferenceUtility;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import io.reactivex.ObservableEmitter;
import io.reactivex.subjects.Subject;

import timber.log.Timber;

/**
 * Code that extends this must assign mapFragment and mapSubject before the client connects,
 * because setupMap dereferences both without a null check.
 */
public class BaseMap extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * Request code that onActivityResult answers by running setupGoogleService again.
     */
    public final int INTENT_CODE = 10;
    /**
     * Sent with the permission request; onRequestPermissionsResult does not check it and reacts to
     * any request code.
     */
    public final int PERMISSIONS_REQUEST = 20;
    /**
     * Code for the GPS settings dialog started in enableGps; onActivityResult matches it together
     * with RESULT_OK.
     */
    private final int REQUEST_LOCATION = 30;
    private final String TAG = "TAG_MAP_STATE";
    /**
     * Written by either location listener on every fix, whichever provider sent it; null until the
     * first fix, so isLocationNearToOldLocation needs one to have arrived.
     */
    protected Location currentLocation;
    /**
     * Null until onMapReady; setMapStyle and getCenterVisibilityLocation check for that, while the
     * camera helpers assume the map is already set.
     */
    protected GoogleMap mapView;
    protected SupportMapFragment mapFragment;
    protected OnLocationChange onLocationChange;
    protected boolean isFromSearchCard = false;
    /**
     * Set by moveCamera; centreCamera uses it to jump on its first call and to pan with an
     * animation on later calls.
     */
    boolean isCameraMoved = false;
    protected Subject<GoogleMap> mapSubject;
    /**
     * Null until the client first connects; setupMap uses it as a run-once guard, and onResume and
     * onPause skip it while it is null.
     */
    private FollowMeLocationSource followMeLocationSource;
    private GoogleApiClient googleApiClient;
    /**
     * Last camera target built by createZoomAnimation.
     */
    private CameraPosition localCameraPosition;

    public enum MAP_STYLE {NORMAL, CUSTOM, SATELLITE}

    /**
     * Callbacks to the host; each call site checks for null first, so leaving the listener unset
     * simply drops the events.
     */
    public interface OnLocationChange {
        void onMapReady();

        void onLocationChange(Location currentLocation);

        void onGpsStateChange(boolean isEnable);

        void onMyLocationVisibility(boolean isVisible);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Log.i(TAG, "onMapReady");
        mapView = map;
        setMapStyle();
        // Each time the camera comes to rest, the listener is told that my-location is not
        // visible, whatever the camera now shows.
        mapView.setOnCameraIdleListener(() -> {
            Log.i(TAG, "setOnCameraIdleListener");
            Projection projection = mapView.getProjection();
            if (onLocationChange != null) {
                onLocationChange.onMyLocationVisibility(false);
            }

        });
        // setUpMap activates followMeLocationSource, which setupMap has already created before it
        // requested the map.
        setUpMap();
        if (onLocationChange != null)
            onLocationChange.onMapReady();
    }

    /**
     * Applies the style stored in preferences, so it can be called again after that preference
     * changes; the preference is read first, but nothing is applied while mapView is null.
     */
    protected void setMapStyle() {

        BaseMap.MAP_STYLE mapStyle = PreferenceUtility.open(getActivity()).getMapStyle();

        if (mapView == null) return;

        switch (mapStyle) {
            case CUSTOM:
                mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    // Customise the styling of the base map using a JSON object defined
                    // in a raw resource file.
                    boolean success = mapView.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    getActivity(), R.raw.map_style));

                    if (!success) {
                        Timber.e("Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Timber.e("Can't find style. Error: ", e);
                }
                break;
            case NORMAL:
                // Clearing the JSON style here is what removes a CUSTOM style when the user
                // switches back to NORMAL.
                mapView.setMapStyle(null);
                mapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case SATELLITE:
                // Only the map type changes, so a JSON style set earlier by CUSTOM is left in
                // place.
                mapView.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
        }

    }

    protected void setupGoogleService() {
        Log.i(TAG, "setupMap");
        if (needPermission()) {
            // Without location permissions the client is not built; onRequestPermissionsResult
            // calls this method again once the user grants them.
            requestPermissions();
            return;
        }

        // The client is built only once; later calls, such as the one from onActivityResult, reuse
        // it and only repeat the GPS check.
        if (this.googleApiClient == null) {
            this.googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @SuppressWarnings("MissingPermission")
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            setupMap();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // After a suspension the client reconnects, and onConnected runs
                            // setupMap again, which finds the map already set up.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(connectionResult -> Timber.d("Location errorLocation error " + connectionResult.getErrorCode())).build();

            googleApiClient.connect();

        }

        // isGPSEnabled also returns false without permission, but permissions were confirmed
        // above, so false here means the GPS provider is off.
        if (!isGPSEnabled()) {
            enableGps();
        }


    }

    private void setupMap() {
        Log.i(TAG, "setupMap");
        // A reconnect after a suspension calls this again; the map and its location source are
        // already set up then, and a second subscriber or source would be added.
        if (this.followMeLocationSource != null) return;
        this.followMeLocationSource = new FollowMeLocationSource();
        // Wraps the getMapAsync callback in an Observable and forwards each map it delivers into
        // mapSubject; the subscription on the next line routes that map on to onMapReady.
        io.reactivex.Observable.create((ObservableEmitter<GoogleMap> emitter) -> mapFragment.getMapAsync(emitter::onNext)).subscribe(mapSubject);
        mapSubject.subscribe(this::onMapReady);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adds no layout of its own and keeps the default view of the superclass.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (followMeLocationSource != null) {
            // Picks the provider again on every resume, before updates are registered again; if no
            // enabled provider matches, the previous choice stays.
            followMeLocationSource.getBestAvailableProvider();
            followMeLocationSource.activate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (followMeLocationSource != null) {

            // Removes both listeners so no fixes arrive while paused; onResume registers them
            // again.
            followMeLocationSource.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client stays connected across pause and resume and is released only here.
        if (googleApiClient != null) googleApiClient.disconnect();
    }


    @SuppressLint("MissingPermission")
    private void setUpMap() {
        Log.i(TAG, "setUpMap");
        // The my-location layer is turned on only with permission, while the indoor picker and
        // gestures are set in every case.
        if (!needPermission()) {
            mapView.setMyLocationEnabled(true);
        }
        mapView.getUiSettings().setIndoorLevelPickerEnabled(true);
        mapView.getUiSettings().setAllGesturesEnabled(true);

        // Starts updates with the provider chosen so far, which is the passive provider until
        // onResume has called getBestAvailableProvider.
        followMeLocationSource.activate();
        mapView.setOnMapLoadedCallback(this);

    }

    /**
     * Saves the map's current fix to preferences when there is one; otherwise it falls back to the
     * last saved point. Either way it zooms to that point, and it does nothing while the
     * my-location layer is off.
     */
    protected void setMyLocation() {
        Log.i(TAG, "setMyLocation");
        if (!mapView.isMyLocationEnabled()) return;
        LatLng latLng;
        Location location = mapView.getMyLocation();
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            PreferenceUtility.open(getActivity()).addLocation(latLng);
        } else {
            latLng = PreferenceUtility.open(getActivity()).getLocation();
            location = new Location("");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
        }
        createZoomAnimation(latLng);
    }

    protected void moveCamera(LatLng latLng) {
        isCameraMoved = true;
        // The flag is set even for a null target, so a later centreCamera will animate rather than
        // jump.
        if (latLng != null) mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
    }

    /**
     * Lifts the target above an on-screen keypad. For example, with the target at screen point
     * (540, 900) and keypadHeight 600, the new centre is the point under (540, 1200). The target
     * then sits 300 px above screen centre, which is the middle of the area left above the keypad.
     * A negative height means no offset.
     */
    protected void centreCamera(LatLng latLng, int keypadHeight) {
        if (!isCameraMoved) {
            moveCamera(latLng);
        } else {
            Projection projection = mapView.getProjection();
            Point point = projection.toScreenLocation(latLng);
            int x = point.x, y;

            if (keypadHeight < 0) {
                y = point.y;
            }else
                y = point.y + keypadHeight / 2;

            Point newPoint = new Point(x, y);
            latLng = projection.fromScreenLocation(newPoint);
            // Pans in 450 ms and keeps the current zoom, unlike moveCamera, which sets zoom 17.
            mapView.animateCamera(CameraUpdateFactory.newLatLng(latLng), 450, null);
        }
    }

    /**
     * Returns the centre of the visible bounds as a Location with an empty provider name, or null
     * before the map is ready.
     */
    protected Location getCenterVisibilityLocation() {
        if (mapView == null) return null;

        Projection projection = mapView.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        LatLngBounds latLngBounds = region.latLngBounds;
        LatLng latLng = latLngBounds.getCenter();
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;

    }

    /**
     * True only when both the given point and the last fix lie inside the visible bounds.
     */
    protected boolean isLocationNearToOldLocation(LatLng location) {
        LatLng oldLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        Projection projection = mapView.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        LatLngBounds latLngBounds = region.latLngBounds;

        return latLngBounds.contains(location) && latLngBounds.contains(oldLocation);
    }

    private void createZoomAnimation(LatLng latLng) {
        Log.i(TAG, "createZoomAnimation");
        if (latLng != null) {
            // Bearing 0 turns the map north-up again, and zoom 17 matches moveCamera; the
            // animation lasts 1000 ms.
            localCameraPosition = CameraPosition.builder().target(latLng).zoom(17).bearing(0).build();
            mapView.animateCamera(CameraUpdateFactory.newCameraPosition(localCameraPosition), 1000, null);
        }
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        // INTENT_CODE restarts the whole setup, while REQUEST_LOCATION is the code sent with the
        // GPS settings dialog in enableGps; only an accepted dialog turns my-location on.
        if (requestCode == INTENT_CODE) {
            setupGoogleService();
        }
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            if (!needPermission())
                mapView.setMyLocationEnabled(true);

            // An accepted dialog is passed on as a provider-enabled event, so the listener hears
            // that GPS is on without waiting for the system listener.
            if (followMeLocationSource != null)
                followMeLocationSource.onProviderEnabled(LocationManager.GPS_PROVIDER);

        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult");
        // Only a grant goes on with the setup; a denial would lead to a new permission request.
        if (!needPermission())
            setupGoogleService();
        needPermission();
    }

    @Override
    public void onMapLoaded() {
        Log.i(TAG, "onMapLoaded");
    }

    public boolean needPermission() {
        Log.i(TAG, "needPermission");
        boolean needPermission = false;
        // Both fine and coarse location must be granted; if either one is missing, permission is
        // needed.
        needPermission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        return needPermission;
    }

    public void requestPermissions() {
        Log.i(TAG, "requestPermissions");
        // Also asks for READ_PHONE_STATE, but needPermission does not check it, so refusing only
        // that permission does not stop the setup.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST);

    }

    public boolean isGPSEnabled() {
        // Reports false when location permission is missing, so callers cannot tell that case from
        // GPS being off.
        if (needPermission()) return false;
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    protected void enableGps() {
        LocationRequest mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds, so 30 s normally and 5 s at the fastest; the request only
        // serves to describe the high-accuracy settings that need to be checked.
        mLocationRequestHighAccuracy.setInterval(30 * 1000);
        mLocationRequestHighAccuracy.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequestHighAccuracy);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(result -> {
            final Status status = result.getStatus();
            // Only RESOLUTION_REQUIRED is handled; success, settings that cannot be changed and a
            // failure to send the dialog all end with no action.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                    break;
            }
        });
    }

    /**
     * One class serves both registrations, so a fix from the best provider and a fix from GPS each
     * overwrite currentLocation and reach the listener alike.
     */
    private class LocationChangeManager implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            currentLocation = location;
            Log.i(TAG, "location : (" + location.getLatitude() + "," + location.getLongitude() + ")");
            if (onLocationChange != null) onLocationChange.onLocationChange(location);

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.i(TAG, "onStatusChanged : " + s);
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.i(TAG, "onProviderEnabled : " + s);
            if (onLocationChange != null)
                onLocationChange.onGpsStateChange(true);
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.i(TAG, "onProviderDisabled : " + s);
            if (onLocationChange != null)
                onLocationChange.onGpsStateChange(false);
        }
    }

    /**
     * Keeps two registrations with the system location service, one on the best matching provider
     * and one fixed on GPS, and can start and stop them together.
     */
    private class FollowMeLocationSource {
        private LocationManager locationManager;
        private LocationManager gpsLocationManager;
        private LocationChangeManager locationChangeManager;
        private LocationChangeManager gpsLocationChangeManager;
        private final Criteria criteria = new Criteria();
        /**
         * requestLocationUpdates reads minTime in milliseconds and minDistance in metres, so this
         * is 10 seconds and 1000 metres.
         */
        private final int minTime = 10000;
        private final int minDistance = 1000;
        boolean deactivate = false;
        /**
         * Starts as the passive provider until getBestAvailableProvider finds an enabled provider
         * that matches the criteria.
         */
        private String bestAvailableProvider = LocationManager.PASSIVE_PROVIDER;

        private FollowMeLocationSource() {
            // Without an attached activity, neither manager is fetched and the criteria stay at
            // their defaults.
            if (getActivity() == null) return;
            this.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Fetches the same system service as the line above; the GPS listener is simply kept
            // in its own field.
            this.gpsLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            this.criteria.setAccuracy(Criteria.ACCURACY_FINE);
            this.criteria.setPowerRequirement(Criteria.POWER_LOW);
            this.criteria.setAltitudeRequired(true);
            this.criteria.setBearingRequired(true);
            this.criteria.setSpeedRequired(true);
            this.criteria.setCostAllowed(true);
        }

        private void getBestAvailableProvider() {
            // With enabledOnly set to true, null means no enabled provider matches, and the
            // earlier choice is then kept.
            String bestProvider = locationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                this.bestAvailableProvider = bestProvider;
            }

        }

        private void activate() {
            this.deactivate = false;
            if (this.bestAvailableProvider == null) {
                return;
            }
            // Returns only when neither location permission is granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // New listener objects are created on each activation; deactivate removes only the
            // pair stored last.
            this.locationChangeManager = new LocationChangeManager();
            this.gpsLocationChangeManager = new LocationChangeManager();

            this.locationManager.requestLocationUpdates(this.bestAvailableProvider, minTime, minDistance, this.locationChangeManager);
            this.gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this.gpsLocationChangeManager);


        }

        public void pause() {
            Log.i(TAG, "pause : ");
            deactivate();
        }

        public void deactivate() {
            if (this.locationChangeManager != null) {
                this.locationManager.removeUpdates(this.locationChangeManager);
            }
            if (this.gpsLocationChangeManager != null) {
                this.gpsLocationManager.removeUpdates(this.gpsLocationChangeManager);
            }
            // Marks the source as stopped; isDeactivate reports this, and activate clears it.
            this.deactivate = true;
        }

        public boolean isDeactivate() {
            return this.deactivate;
        }


        /**
         * Only tells the listener that GPS is on; the registered updates stay as they are.
         */
        public void onProviderEnabled(String provider) {
            Log.i(TAG, "onProviderEnabled : " + provider);
            if (onLocationChange != null)
                onLocationChange.onGpsStateChange(true);

        }

    }
}
