/*
 * Gson fills the fields by their @SerializedName keys and leaves any key that is absent at its
 * default. Object fields such as geometry, photos and reviews stay null, and rating stays 0, so
 * readers must check for null before using them.
 */
package com.obsato.letspray.models.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One place of a nearby search or the result of a details request. It is also stored in the
 * database under PLACES, so it keeps a public empty constructor and a setter for each getter.
 * formatted_phone_number and reviews come with details only.
 */
public class NearbyPlacesSearchResult {

    @SerializedName("geometry")
    @Expose
    private Geometry geometry;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("place_id")
    @Expose
    private String placeId;
    /**
     * A primitive, so a place without a rating reads as 0, not as missing.
     */
    @SerializedName("rating")
    @Expose
    private double rating;
    @SerializedName("vicinity")
    @Expose
    private String vicinity;
    @SerializedName("formatted_phone_number")
    @Expose
    private String formatted_phone_number;
    /**
     * Null in a result with no photos. Each entry's reference is what GalleryAdapter puts into the
     * photo address.
     */
    @SerializedName("photos")
    @Expose
    private List<Photo> photos;
    /**
     * Null in nearby search results, which carry no reviews.
     */
    @SerializedName("reviews")
    @Expose
    private List<Review> reviews;

    public NearbyPlacesSearchResult() {
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public String getFormatted_phone_number() {
        return formatted_phone_number;
    }

    public void setFormatted_phone_number(String formatted_phone_number) {
        this.formatted_phone_number = formatted_phone_number;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }
}
