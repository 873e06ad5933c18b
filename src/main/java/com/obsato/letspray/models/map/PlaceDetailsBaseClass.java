/*
 * Only the "result" object of the response is mapped; it is null if the response has none, for
 * example on an error status.
 */
package com.obsato.letspray.models.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the Places details request (place/details/json).
 */
public class PlaceDetailsBaseClass {

    @SerializedName("result")
    @Expose
    private NearbyPlacesSearchResult result;

    public NearbyPlacesSearchResult getResult() {
        return result;
    }
}
