/*
 * Gson fills the fields of one entry of a place's "photos" list by their keys. GalleryAdapter
 * reads only photoReference, while the size and attributions are kept as the service sends them.
 */
package com.obsato.letspray.models.map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A photo of a place; the image itself comes from place/photo by its reference.
 */
public class Photo {

    /**
     * Width and height stay 0 when the key is absent.
     */
    @SerializedName("height")
    @Expose
    private int height;
    @SerializedName("width")
    @Expose
    private int width;
    /**
     * Sent as the photoreference parameter of the place/photo address.
     */
    @SerializedName("photo_reference")
    @Expose
    private String photoReference;
    /**
     * Attribution snippets as HTML strings, null when the key is absent.
     */
    @SerializedName("html_attributions")
    @Expose
    private List<String> htmlAttributions;

    public Photo() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public void setPhotoReference(String photoReference) {
        this.photoReference = photoReference;
    }

    public List<String> getHtmlAttributions() {
        return htmlAttributions;
    }

    public void setHtmlAttributions(List<String> htmlAttributions) {
        this.htmlAttributions = htmlAttributions;
    }
}
