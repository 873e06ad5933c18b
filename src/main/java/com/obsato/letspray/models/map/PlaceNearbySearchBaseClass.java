/*
 * The list of places and the status string of the response. Results is null when the key is
 * absent, so the status should be checked first.
 */
package com.obsato.letspray.models.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the Places nearby search (place/nearbysearch/json).
 */
public class PlaceNearbySearchBaseClass {

    @SerializedName("results")
    @Expose
    private List<NearbyPlacesSearchResult> results;
    @SerializedName("status")
    @Expose
    private String status;

    public List<NearbyPlacesSearchResult> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
