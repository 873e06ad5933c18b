/*
 * Shows mosques found near a location as markers on a Google map and loads the travel distance to
 * whichever one is selected. setupMap seeds currentLocation from the stored location and installs
 * the map callbacks. A location change, map readiness or the search-this-area button starts
 * callGoogleMapsApiAsync, whose results go one by one to populateMarkers and whose first result is
 * selected through changeMarker. Selecting a mosque calls getDistanceInformation, which reuses a
 * cached distance unless the travel mode changed or no OK result is stored. mosquesList, markers,
 * lastMarker and selectedMosqueInformation are shared by these paths, and all Rx subscriptions sit
 * in one container that is cleared with the view.
 */
package com.obsato.letspray.ui.fragments.map;

import android.content.Context;
import android.location.Location;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.BindView;

import com.obsato.letspray.R;
import com.obsato.letspray.api.GoogleApiSearchBase;
import com.obsato.letspray.config.CacheConfig;
import com.obsato.letspray.config.PreferenceUtility;
import com.obsato.letspray.config.ResourcesUtil;
import com.obsato.letspray.models.MosqueInformation;
import com.obsato.letspray.models.distancematrix.DistanceMatrixResult;
import com.obsato.letspray.models.distancematrix.Element;
import com.obsato.letspray.models.map.PlaceNearbySearchBaseClass;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base fragment that draws the map with the mosques near the current location.
 * <p>
 * The mosques are loaded once the location is known.
 * <p>
 1- after get location
 2- call request and get mosques near location
 3- add each mosque to the list of result and put a marker for it
 4- zoom to get all mosques in the screen
 5- select the first mosque and request its distance information
 */

public class FragmentBaseMap extends BaseMap {

    /**
     * Receives the fragment's events: a marker was highlighted, a mosque's distance data is ready,
     * mosquesList grew, and a distance request started or ended. The end is reported when a
     * distance request fails and after a search's first mosque. Every call site checks mapListener
     * for null first, so leaving it unset is allowed.
     */
    public interface MapListener {
        void onChangeMarker(Marker marker);

        void onInformationChanged(MosqueInformation mosqueInformation);

        void notifyAdapter();

        void onStartLoadDistanceFromServer();

        void onLoadDistanceFromServerFinished();
    }

    @BindView(R.id.gpsButton)
    protected FloatingActionButton gpsButton;

    @BindView(R.id.progress)
    protected LinearLayout progress;

    @BindView(R.id.search_this_area_card)
    protected CircularProgressButton searchThisAreaCard;

    protected Context context;
    protected MapListener mapListener;
    protected CacheConfig cacheConfig;
    /**
     * The marker drawn with the selected icon; changeMarker(Marker) resets it to the plain icon
     * before highlighting the next one.
     */
    protected Marker lastMarker;
    /**
     * Markers keyed by place id, so changeMarker(MosqueInformation) can find the marker for a
     * mosque; populateMarkers adds one per new mosque.
     */
    protected Map<String, Marker> markers = new HashMap<>();
    /**
     * Every mosque found so far, with no two equal by equals; while it is empty, a location change
     * or map-ready event starts a new search.
     */
    protected List<MosqueInformation> mosquesList = new LinkedList<>();
    protected MosqueInformation selectedMosqueInformation;
    /**
     * Travel mode of the last distance request; when the stored mode differs from it, every cached
     * distance status is cleared.
     */
    protected GoogleApiSearchBase.TravelModes lastTravelMode;
    /**
     * Set to false only by the first location change; onMapReady tests it but leaves it unchanged.
     */
    private boolean isNewLocationFirstLoad = true;
    /** The searches and distance requests in flight, disposed with the view they fill. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Creates onLocationChange and mapSubject, so it must run before the map callbacks can fire.
     * currentLocation starts at the stored location, which lets a search run before any GPS fix
     * arrives.
     */
    protected void setupMap() {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        setupGoogleService();
        currentLocation = new Location("");

        LatLng location = PreferenceUtility.open(context).getLocation();
        currentLocation.setLatitude(location.latitude);
        currentLocation.setLongitude(location.longitude);

        mapSubject = BehaviorSubject.create();

        // The tag carries the GPS state that the click handler reads; onGpsStateChange keeps it
        // current.
        gpsButton.setTag(R.id.isEnable, isGPSEnabled());
        gpsButton.setOnClickListener(view -> {
            Boolean isEnable = (Boolean) view.getTag(R.id.isEnable);

            // With GPS on, the camera returns to the stored location; with GPS off, the click asks
            // to enable GPS instead.
            if (isEnable) {
                if (mapView != null) {
                    LatLng latlng = PreferenceUtility.open(context).getLocation();
                    moveCamera(new LatLng(latlng.latitude, latlng.longitude));
                }
            } else {
                enableGps();
            }
        });
        searchThisAreaCard.setOnClickListener(view -> {
            searchThisAreaCard.startAnimation();
            // Searches around the centre of the visible map rather than around the user's
            // location.
            callGoogleMapsApiAsync(getCenterVisibilityLocation());
            isFromSearchCard = true;
        });

        onLocationChange = new OnLocationChange() {
            @Override
            public void onLocationChange(Location location) {
                Log.i("TAG_MAP_STATE", "location : (" + location.getLatitude() + "," + location.getLongitude() + ")");

                LatLng latLng = new LatLng(currentLocation
                        .getLatitude(),
                        currentLocation.getLongitude());

                // Stores the coordinates held in currentLocation, which the GPS button later moves
                // the camera to.
                PreferenceUtility.open(getActivity())
                        .addLocation(latLng);


                // first time app load and call google api will get all mosque related to this place
                if (isNewLocationFirstLoad || mosquesList.size() == 0) {
                    // Cleared before the call, so later location changes search again only while
                    // mosquesList is empty.
                    isNewLocationFirstLoad = false;
                    callGoogleMapsApiAsync(currentLocation);
                }
            }

            @Override
            public void onMapReady() {
                if (isNewLocationFirstLoad || mosquesList.size() == 0)
                    callGoogleMapsApiAsync(currentLocation);

                // Marker clicks are wired only once the map exists.
                enableMarkerClick();
            }

            @Override
            public void onMyLocationVisibility(boolean show) {
                changeSearchCardVisibility(show);
            }

            @Override
            public void onGpsStateChange(boolean isEnable) {
                if (isEnable) gpsButton.setImageResource(R.mipmap.ic_gps_on);
                else gpsButton.setImageResource(R.mipmap.ic_gps_off);

                gpsButton.setTag(R.id.isEnable, isEnable);
            }
        };
    }

    /**
     * Fits the camera to the bounds of every marker, with no padding. populateMarkers calls it
     * right after putting a marker into markers, so the builder has at least one point there,
     * which LatLngBounds.Builder.build requires.
     */
    protected void showAllMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers.values()) {
            builder.include(marker.getPosition());
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
        mapView.moveCamera(cameraUpdate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike dispose, cancels pending searches and distance requests so their callbacks
        // do not touch unbound views, yet the container still accepts new requests if the view is
        // created again.
        disposables.clear();
    }

    /**
     * Falls back to the stored location when no Location object exists yet.
     */
    protected LatLng getCurrentLatlng() {
        if (currentLocation == null)
            return PreferenceUtility.open(context).getLocation();

        return new LatLng(currentLocation.getLatitude()
                , currentLocation.getLongitude());
    }

    /**
     * Hides the search card while the user's location is shown or any found mosque lies in the
     * visible region, and shows it otherwise. With mosquesList empty and the location not shown,
     * the card appears. The visibility checks stop the scale animation from replaying when the
     * state is unchanged.
     */
    private void changeSearchCardVisibility(boolean isShowMyLocation) {
        if (!isShowMyLocation) {
            boolean isPlaceVisible = false;
            for (MosqueInformation place : mosquesList) {
                Projection projection = mapView.getProjection();
                LatLng mosqueLocation = place
                        .nearbyPlacesSearchResult
                        .getGeometry()
                        .getLocation()
                        .getLatLng();
                if (projection.getVisibleRegion().latLngBounds.contains(mosqueLocation)) {
                    isPlaceVisible = true;
                    break;
                }
            }

            if (isPlaceVisible) {
                if (searchThisAreaCard.getVisibility() != View.GONE) {
                    Animation scaleUpDown = AnimationUtils.loadAnimation(context, R.anim.scale_down);
                    searchThisAreaCard.startAnimation(scaleUpDown);
                    searchThisAreaCard.setVisibility(View.GONE);
                }
            } else {
                if (searchThisAreaCard.getVisibility() != View.VISIBLE) {
                    Animation scaleUpDown = AnimationUtils.loadAnimation(context, R.anim.scale_up);
                    searchThisAreaCard.startAnimation(scaleUpDown);
                    searchThisAreaCard.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (searchThisAreaCard.getVisibility() != View.GONE) {
                Animation scaleUpDown = AnimationUtils.loadAnimation(context, R.anim.scale_down);
                searchThisAreaCard.startAnimation(scaleUpDown);
                searchThisAreaCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning true consumes the click, so the map's default marker handling does not run and
     * changeMarker alone moves the camera.
     */
    private void enableMarkerClick() {
        mapView.setOnMarkerClickListener(
                marker -> {
                    changeMarker(marker);
                    return true;
                });
    }

    /**
     * Records the selection before looking up the marker. If the marker is not on the map yet,
     * markers.get returns null and changeMarker(Marker) returns at once. populateMarkers then
     * highlights it when the matching place id arrives, because selectedMosqueInformation already
     * points at it.
     */
    protected void changeMarker(MosqueInformation placeSearch) {
        selectedMosqueInformation = placeSearch;
        getDistanceInformation(placeSearch);
        changeMarker(markers.get(placeSearch.nearbyPlacesSearchResult.getPlaceId()));
    }

    protected void changeMarker(final Marker marker) {
        if (marker == null) return;

        // The tag is the place id set in populateMarkers; the loop below maps it back to its
        // mosque.
        String placeId = (String) marker.getTag();

        for (MosqueInformation mosqueInfo : mosquesList)
            if (mosqueInfo.nearbyPlacesSearchResult.getPlaceId().equals(placeId)) {
                getDistanceInformation(mosqueInfo);
                break;
            }

        // Restores the plain icon on the previous selection, so only one marker shows the selected
        // icon.
        if (lastMarker != null)
            lastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                    ResourcesUtil.getBitmap(context, R.drawable.ic_marker)));

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(ResourcesUtil.getBitmap(context, R.drawable.ic_marker_selected)));

        if (mapListener != null)
            mapListener.onChangeMarker(marker);

        lastMarker = marker;
        moveCamera(marker.getPosition());
    }

    /**
     * Gives the listener the mosque's distance data. It comes from the cache when an OK status is
     * stored for the current travel mode, and otherwise from a new Distance Matrix request from
     * currentLocation. On the first call lastTravelMode is null, so all statuses are cleared.
     * Likewise, if the stored mode changes between two selections, every status becomes null, and
     * this mosque and any later one are fetched again.
     */
    protected void getDistanceInformation(MosqueInformation mosqueInformation) {
        if (mosqueInformation == null) return;

        GoogleApiSearchBase.TravelModes currentNavigationMode = PreferenceUtility.open(context).getNavigationMode();

        // a changed travel mode makes every cached distance outdated
        if (lastTravelMode == null || lastTravelMode != currentNavigationMode)
            for (MosqueInformation mosqueInfo : mosquesList)
                mosqueInfo.distanceMatrixElement.setStatus(null);

        selectedMosqueInformation = mosqueInformation;

        if (mosqueInformation.distanceMatrixElement == null
                || mosqueInformation.distanceMatrixElement.getStatus() == null
                || !mosqueInformation.distanceMatrixElement.getStatus().equals("OK")) {
            // Updated only when a request is made; a cache hit keeps the old value, which then
            // still equals the current mode.
            lastTravelMode = currentNavigationMode;

            if (mapListener != null) mapListener.onStartLoadDistanceFromServer();

            Observable<DistanceMatrixResult> distanceObservable = GoogleApiSearchBase
                    .getDistanceMatrixObservable(lastTravelMode,
                            mosqueInformation.nearbyPlacesSearchResult.getPlaceId(),
                            context, currentLocation);

            // Network work runs on the io scheduler and results arrive on the main thread. A
            // request that gives no result within one minute ends in the error consumer.
            distanceObservable = distanceObservable
                    .subscribeOn(Schedulers.io())
                    .timeout(1, TimeUnit.MINUTES)
                    .observeOn(AndroidSchedulers.mainThread());

            // Errors are logged, and the error consumer in subscribe reports the request finished.
            distanceObservable = distanceObservable.doOnError(throwable -> Log.i("DISTANCE_TAG", "error : " + throwable.getMessage()));

            disposables.add(distanceObservable
                    .subscribe(
                            distanceMatrixResult -> {
                                // A null result gives an empty list. elements.get(0) then throws,
                                // so a null result never reaches onInformationChanged.
                                List<Element> elements =
                                        (distanceMatrixResult == null ?
                                                new LinkedList<>() :
                                                distanceMatrixResult
                                                        .getRows()
                                                        .get(0)
                                                        .getElements());

                                // Keeps the first element of the first row, since the request
                                // names a single destination place.
                                mosqueInformation.distanceMatrixElement = elements.get(0);

                                if (mapListener != null)
                                    mapListener.onInformationChanged(mosqueInformation);
                            }, throwable -> {
                                // RxJava also routes an exception thrown in the success consumer,
                                // such as elements.get(0) on an empty list, to this consumer.
                                if (mapListener != null)
                                    mapListener.onLoadDistanceFromServerFinished();
                            }));

        } else if (mapListener != null) mapListener.onInformationChanged(mosqueInformation);
    }


    /**
     * Runs a nearby search around placeLocation and feeds the results to two subscriptions. One
     * takes only the first mosque, to select it and end the loading UI; the other sends every
     * mosque to populateMarkers.
     */
    private void callGoogleMapsApiAsync(Location placeLocation) {
        if (placeLocation == null) return;

        Observable<PlaceNearbySearchBaseClass> nearbySearchObservable = GoogleApiSearchBase
                .getNearbySearchObservable(context, placeLocation);

        // A response whose status is not "OK" is dropped with no event; the search then completes
        // empty.
        nearbySearchObservable = nearbySearchObservable
                .filter(placeSearchResult -> placeSearchResult.getStatus().equals("OK"));


        // Each OK response becomes a collection of mosques, which flatMap emits one at a time.
        Observable<MosqueInformation> placesObservable = nearbySearchObservable
                .map(placeSearchResult -> MosqueInformation.create(placeSearchResult, null))
                .flatMap(Observable::fromIterable);

        // The one-minute timeout fails the search when no mosque is emitted in time, sending both
        // subscribers to their error handlers.
        placesObservable = placesObservable
                .timeout(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // firstElement ends after one mosque, or completes empty when the filter dropped the
        // response.
        disposables.add(placesObservable.firstElement()
                .subscribe(
                        placeSearch -> {
                            // Selects the first mosque: this starts its distance request and
                            // highlights its marker if it is already drawn.
                            changeMarker(placeSearch);

                            // The first mosque hides the loading UI; an empty or failed search
                            // ends the loading below.
                            progress.setVisibility(View.GONE);
                            searchThisAreaCard.revertAnimation();
                            searchThisAreaCard.setVisibility(View.GONE);

                            if (mapListener != null) mapListener.onLoadDistanceFromServerFinished();
                        },
                        throwable -> {
                            Log.i("TAG_MAP_STATE", "search error : " + throwable.getMessage());
                            progress.setVisibility(View.GONE);
                            searchThisAreaCard.revertAnimation();
                        },
                        () -> {
                            progress.setVisibility(View.GONE);
                            searchThisAreaCard.revertAnimation();
                        }
                ));

        // A separate subscription from the one above, which is why changeMarker(MosqueInformation)
        // and populateMarkers each handle the marker appearing before or after the selection.
        disposables.add(placesObservable
                .subscribe(
                        this::populateMarkers,
                        throwable -> Log.i("TAG_MAP_STATE", "search error : " + throwable.getMessage())
                ));
    }

    /**
     * Adds a mosque only once, ignoring one equal to a mosque already listed. A new mosque is
     * listed and the adapter notified even when mapView is null, but in that case it gets no
     * marker.
     */
    private void populateMarkers(MosqueInformation mosque) {
        boolean isContain = false;

        for (MosqueInformation mosq : mosquesList)
            if (mosq.equals(mosque)) {
                isContain = true;
                break;
            }

        if (isContain) return;

        mosquesList.add(mosque);

        if (mapListener != null)
            mapListener.notifyAdapter();

        if (mapView == null) return;

        // The snippet shows the traffic duration text when the mosque's distance element has one,
        // and an empty string otherwise.
        Marker marker = mapView.addMarker(
                new MarkerOptions()
                        .position(mosque.nearbyPlacesSearchResult.getGeometry().getLocation().getLatLng())
                        .title(mosque.nearbyPlacesSearchResult.getName())
                        .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                        ResourcesUtil.getBitmap(context, R.drawable.ic_marker)
                                )
                        )
                        .snippet(mosque.distanceMatrixElement.getDurationInTraffic() != null ? mosque.distanceMatrixElement.getDurationInTraffic().getText() : "")
        );

        // The tag and the map key are both the place id, linking marker and mosque in each
        // direction for changeMarker.
        marker.setTag(mosque.nearbyPlacesSearchResult.getPlaceId());
        markers.put(mosque.nearbyPlacesSearchResult.getPlaceId(), marker);

        // Zooms out after each new marker so that all found mosques stay on screen.
        showAllMarkers();

        // Highlights the marker of the already selected mosque when that marker is added after the
        // selection.
        if (selectedMosqueInformation != null)
            if (selectedMosqueInformation.nearbyPlacesSearchResult.getPlaceId().equals(mosque.nearbyPlacesSearchResult.getPlaceId())) {
                changeMarker(marker);
            }
    }
}
