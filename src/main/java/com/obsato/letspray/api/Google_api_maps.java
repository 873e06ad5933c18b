/*
 * Declares the Retrofit nearby search and place details requests, each taking all its query
 * parameters from the passed map; the google.maps.api.base system property can replace the base
 * URL, which Retrofit needs to end with a slash.
 */
package com.obsato.letspray.api;

import com.obsato.letspray.models.map.PlaceDetailsBaseClass;
import com.obsato.letspray.models.map.PlaceNearbySearchBaseClass;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Google_api_maps {
    String BASE_URL = System.getProperty("google.maps.api.base", "https://maps.googleapis.com/maps/api/");


    @GET("place/nearbysearch/json?")
    Observable<PlaceNearbySearchBaseClass> getNearbySearch(@QueryMap Map<String, String> nearbySearchParamMaps);

    @GET("place/details/json?")
    Observable<PlaceDetailsBaseClass> getPlaceDetails(@QueryMap Map<String, String> PlaceDetailsParamMaps);
}
