/*
 * Builds RxJava observables for three map web requests: a mosque search around the device ranked
 * by distance, the details of one place, and a distance matrix from the device to one place or to
 * every place of a nearby-search result. Each method makes its own OkHttp client with full body
 * logging and its own Retrofit service. It fills a query map with the key string resource, the
 * locale's language and values for that request, logs the map and returns the request subscribed
 * on the io scheduler. No state is kept between calls, and no request is sent until the returned
 * Observable is subscribed.
 */
package com.obsato.letspray.api;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.obsato.letspray.R;
import com.obsato.letspray.models.distancematrix.DistanceMatrixResult;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.models.map.PlaceDetailsBaseClass;
import com.obsato.letspray.models.map.PlaceNearbySearchBaseClass;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoogleApiSearchBase {

    /**
     * Each constant's name() is sent verbatim as the mode parameter, so renaming or recasing a
     * constant changes the request.
     */
    public enum TravelModes {
        driving,
        walking,
        bicycling,
        transit
    }

    /**
     * When location is null the location parameter is left out, and the request goes out with only
     * key, rankby, type and language.
     */
    public static Observable<PlaceNearbySearchBaseClass> getNearbySearchObservable(Context context, Location location) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Only this client sets 20-minute connect, read and write timeouts; the clients of the
        // other methods keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(20, TimeUnit.MINUTES)
                .readTimeout(20, TimeUnit.MINUTES)
                .writeTimeout(20, TimeUnit.MINUTES)
                .build();
        Google_api_maps service = new Retrofit.Builder()
                .baseUrl(Google_api_maps.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Google_api_maps.class);

        // A HashMap, so parameters appear in the URL and in the log in hash order, not in the
        // order they are put.
        Map<String, String> nearbySearchParamMaps = new HashMap<>();
        nearbySearchParamMaps.put("key", context.getString(R.string.google_maps_key_web));
        if (location != null) {
            // Coordinates are joined with a comma, for example latitude 24.5 and longitude 46.7
            // give "24.5,46.7".
            nearbySearchParamMaps.put("location", location.getLatitude() + "," + location.getLongitude());
        }
        nearbySearchParamMaps.put("rankby", "distance");
        nearbySearchParamMaps.put("type", "mosque");
        // The language code comes from the current configuration's locale, for example "en" for an
        // English locale.
        nearbySearchParamMaps.put("language", context.getResources().getConfiguration().locale.getLanguage());

        Log.i("TAG_SEARCH_GOOGLE", "nearbySearchParamMaps : " + nearbySearchParamMaps.toString());

        // subscribeOn moves the network call to the io scheduler; the caller needs observeOn to
        // receive results on another thread, such as the main one.
        return service.getNearbySearch(nearbySearchParamMaps)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<PlaceDetailsBaseClass> getPlaceDetailsObservable(Context context, String place_id) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        Google_api_maps service = new Retrofit.Builder()
                .baseUrl(Google_api_maps.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Google_api_maps.class);

        Map<String, String> placeDetailsParamMaps = new HashMap<>();
        placeDetailsParamMaps.put("key", context.getString(R.string.google_maps_key_web));
        placeDetailsParamMaps.put("placeid", place_id);
        placeDetailsParamMaps.put("language", context.getResources().getConfiguration().locale.getLanguage());

        Log.i("TAG_SEARCH_GOOGLE", "nearbySearchParamMaps : " + placeDetailsParamMaps.toString());

        return service.getPlaceDetails(placeDetailsParamMaps)
                .subscribeOn(Schedulers.io());

    }

    /**
     * Asks for travel time and distance from the device to one place, whose id becomes the single
     * "place_id:" entry of destinations.
     */
    public static Observable<DistanceMatrixResult> getDistanceMatrixObservable(TravelModes travelMode, String place_id, Context context, Location location) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        Google_API_DistanceMatrix service = new Retrofit.Builder()
                .baseUrl(Google_API_DistanceMatrix.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Google_API_DistanceMatrix.class);

        Map<String, String> distanceMatrixSearchParamMaps = new HashMap<>();
        distanceMatrixSearchParamMaps.put("key", context.getString(R.string.google_maps_key_web));
        if (location != null) {
            distanceMatrixSearchParamMaps.put("origins", location.getLatitude() + "," + location.getLongitude());
        }
        // For place_id "abc" this gives "place_id:abc".
        distanceMatrixSearchParamMaps.put("destinations", getDestinationsParameterString(place_id));
        // departure_time is fixed to now, so durations are asked for the moment of the request.
        distanceMatrixSearchParamMaps.put("departure_time", "now");
        distanceMatrixSearchParamMaps.put("mode", travelMode.name());
        distanceMatrixSearchParamMaps.put("language", context.getResources().getConfiguration().locale.getLanguage());

        // Building the observable sends nothing, so the log below shows the parameters before any
        // request is made.
        Observable<DistanceMatrixResult> resultObservable = service.getDistanceMatrix(distanceMatrixSearchParamMaps)
                .subscribeOn(Schedulers.io());

        Log.i("TAG_SEARCH_GOOGLE", "distanceMatrixSearchParamMaps : " + distanceMatrixSearchParamMaps.toString());

        return resultObservable;

    }

    /**
     * Asks for one row from the device to every place of a nearby search; destinations keep the
     * order of the results, so element i of the answer belongs to result i.
     */
    public static Observable<DistanceMatrixResult> getDistanceMatrixObservable(TravelModes travelMode, PlaceNearbySearchBaseClass nearbySearchBaseClass, Context context, Location location) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        Google_API_DistanceMatrix service = new Retrofit.Builder()
                .baseUrl(Google_API_DistanceMatrix.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Google_API_DistanceMatrix.class);

        Map<String, String> distanceMatrixSearchParamMaps = new HashMap<>();
        distanceMatrixSearchParamMaps.put("key", context.getString(R.string.google_maps_key_web));
        if (location != null) {
            distanceMatrixSearchParamMaps.put("origins", location.getLatitude() + "," + location.getLongitude());
        }
        distanceMatrixSearchParamMaps.put("destinations", getDestinationsParameterString(nearbySearchBaseClass));
        distanceMatrixSearchParamMaps.put("departure_time", "now");
        distanceMatrixSearchParamMaps.put("mode", travelMode.name());
        distanceMatrixSearchParamMaps.put("language", context.getResources().getConfiguration().locale.getLanguage());

        Observable<DistanceMatrixResult> resultObservable = service.getDistanceMatrix(distanceMatrixSearchParamMaps)
                .subscribeOn(Schedulers.io());

        Log.i("TAG_SEARCH_GOOGLE", "distanceMatrixSearchParamMaps : " + distanceMatrixSearchParamMaps.toString());

        return resultObservable;

    }

    /**
     * Joins ids with the delimiter, each after the prefix; the delimiter goes before every entry
     * but the first, which is detected by the builder still being empty. For ("a", "b") the result
     * is "place_id:a|place_id:b"; with no ids it is an empty string.
     */
    private static String getDestinationsParameterString(String... place_ids) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String place_id : place_ids) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append(Google_API_DistanceMatrix.DistanceMatrixPlacesDelimeter);
            }
            stringBuilder.append(Google_API_DistanceMatrix.DISTANCE_MATRIX_PLACE_IS_PREFIX).append(place_id);
        }
        return stringBuilder.toString();
    }

    /**
     * Gives the same format for every result of a nearby search, in list order; an empty result
     * list gives an empty string, and getResults() must not return null.
     */
    private static String getDestinationsParameterString(PlaceNearbySearchBaseClass nearbySearchBaseClass) {
        StringBuilder stringBuilder = new StringBuilder();

        Iterator<NearbyPlacesSearchResult> iterator = nearbySearchBaseClass.getResults().iterator();
        // The first id is written without a delimiter and each later one is preceded by it, so no
        // leading or trailing "|" appears.
        if (iterator.hasNext()) {
            stringBuilder.append(Google_API_DistanceMatrix.DISTANCE_MATRIX_PLACE_IS_PREFIX).append(iterator.next().getPlaceId());
            while (iterator.hasNext()) {
                stringBuilder.append(Google_API_DistanceMatrix.DistanceMatrixPlacesDelimeter);
                stringBuilder.append(Google_API_DistanceMatrix.DISTANCE_MATRIX_PLACE_IS_PREFIX).append(iterator.next().getPlaceId());
            }
        }


        return stringBuilder.toString();
    }


}
