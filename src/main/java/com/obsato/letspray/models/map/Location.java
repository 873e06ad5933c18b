/*
 * Gson fills lat and lng by their JSON keys. The empty constructor and the setters let the object
 * also be built field by field.
 */
package com.obsato.letspray.models.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place's position as the web services give it ({"lat", "lng"}).
 */
public class Location {

    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lng")
    @Expose
    private double lng;

    public Location() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Builds a new LatLng on each call from the current fields.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
