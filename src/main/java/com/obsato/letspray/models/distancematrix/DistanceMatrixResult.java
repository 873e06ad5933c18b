package com.obsato.letspray.models.distancematrix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the Distance Matrix (distancematrix/json): one row per origin, one element per
 * destination.
 */
public class DistanceMatrixResult {

    @SerializedName("destination_addresses")
    @Expose
    private List<String> destinationAddresses;
    @SerializedName("origin_addresses")
    @Expose
    private List<String> originAddresses;
    @SerializedName("rows")
    @Expose
    private List<Row> rows;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    public List<Row> getRows() {
        return rows;
    }
}
