package com.obsato.letspray.models.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "geometry" of a place; only its location is read.
 */
public class Geometry {

    @SerializedName("location")
    @Expose
    private Location location;

    public Geometry() {
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
