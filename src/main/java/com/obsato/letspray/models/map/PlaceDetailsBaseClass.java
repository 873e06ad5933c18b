package com.obsato.letspray.models.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the Places details request (place/details/json).
 */
public class PlaceDetailsBaseClass {

    @SerializedName("html_attributions")
    @Expose
    private List<String> htmlAttributions;
    @SerializedName("result")
    @Expose
    private NearbyPlacesSearchResult result;
    @SerializedName("status")
    @Expose
    private String status;

    public NearbyPlacesSearchResult getResult() {
        return result;
    }
}
