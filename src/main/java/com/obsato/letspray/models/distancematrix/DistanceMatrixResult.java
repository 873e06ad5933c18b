package com.obsato.letspray.models.distancematrix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the Distance Matrix (distancematrix/json): one row per origin, one element per
 * destination.
 */
public class DistanceMatrixResult {

    @SerializedName("rows")
    @Expose
    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }
}
