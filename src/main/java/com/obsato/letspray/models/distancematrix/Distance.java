package com.obsato.letspray.models.distancematrix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A distance as text ("1.2 km") and in metres.
 */
public class Distance {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("value")
    @Expose
    private long value;

    public String getText() {
        return text;
    }
}
