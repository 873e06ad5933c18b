/*
 * Declares the Retrofit distance matrix request, with every parameter taken from the passed map,
 * plus the prefix and delimiter used for destinations; the google.maps.api.base system property
 * can replace the base URL.
 */
package com.obsato.letspray.api;

import com.obsato.letspray.models.distancematrix.DistanceMatrixResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface Google_API_DistanceMatrix {
    String BASE_URL = System.getProperty("google.maps.api.base", "https://maps.googleapis.com/maps/api/");
    String DistanceMatrixPlacesDelimeter = "|";
    String DISTANCE_MATRIX_PLACE_IS_PREFIX = "place_id:";

    @GET("distancematrix/json?")
    Observable<DistanceMatrixResult> getDistanceMatrix(@QueryMap Map<String, String> distanceMatrixSearchParamMaps);

}
