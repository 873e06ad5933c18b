package com.obsato.letspray.models.distancematrix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A travel time as text ("5 mins") and in seconds.
 */
public class Duration {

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
