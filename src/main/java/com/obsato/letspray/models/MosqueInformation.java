/*
 * Combines nearby mosque search results with travel distances and converts the pair to and from
 * JSON. create pairs each place with the element at the same index in the distance matrix's first
 * row; fromJson and getJson use only the two @Expose fields, and equality, hashing and ordering
 * all use the place id.
 */
package com.obsato.letspray.models;

import android.support.annotation.NonNull;

import com.obsato.letspray.firebase.FirebaseModel;
import com.obsato.letspray.models.distancematrix.DistanceMatrixResult;
import com.obsato.letspray.models.distancematrix.Element;
import com.obsato.letspray.models.map.NearbyPlacesSearchResult;
import com.obsato.letspray.models.map.PlaceNearbySearchBaseClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MosqueInformation implements Comparable<MosqueInformation> {

    @Expose
    public NearbyPlacesSearchResult        nearbyPlacesSearchResult;
    @Expose
    public Element                         distanceMatrixElement;
    public List<FirebaseModel.Invitation>  invitations;

    public MosqueInformation(NearbyPlacesSearchResult nearbyPlacesSearchResult, Element distanceMatrixElement) {
        this.nearbyPlacesSearchResult = nearbyPlacesSearchResult;
        this.distanceMatrixElement = distanceMatrixElement;
    }

    public static List<MosqueInformation> create(PlaceNearbySearchBaseClass searchBaseClass,
                                                 DistanceMatrixResult distanceMatrixResult) {
        List<NearbyPlacesSearchResult> searchByNearbyResultList = searchBaseClass.getResults();
        List<Element> distanceMatrixElements;
        // A missing or empty matrix gives an empty element list, so every place below gets a blank
        // Element.
        if (distanceMatrixResult == null || distanceMatrixResult.getRows().isEmpty()) {
            distanceMatrixElements = new LinkedList<>();
        } else {
            distanceMatrixElements = distanceMatrixResult.getRows().get(0).getElements();
        }
        List<MosqueInformation> mosqueInformationList = new ArrayList<MosqueInformation>(searchByNearbyResultList
                .size());
        for (int i = 0; i < searchByNearbyResultList.size(); i++) {
            NearbyPlacesSearchResult mosque = searchByNearbyResultList.get(i);
            // Pairing is by position: with three places and two elements, the third place gets new
            // Element().
            if (i < distanceMatrixElements.size()) {
                mosqueInformationList.add(new MosqueInformation(mosque, distanceMatrixElements.get(i)));
            } else {
                mosqueInformationList.add(new MosqueInformation(mosque, new Element()));
            }
        }
        return mosqueInformationList;
    }

    public static MosqueInformation fromJson(String json) {
        // Built on each call; excludeFieldsWithoutExposeAnnotation limits both reading and writing
        // to the place and distance fields.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(json, MosqueInformation.class);
    }

    public String getJson() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    /**
     * Returns an empty string, never null, when no place result is set.
     */
    public String getName() {
        if (nearbyPlacesSearchResult != null)
            return nearbyPlacesSearchResult.getName();
        return "";
    }

    /**
     * Two instances are equal when their place ids match, whatever their distances or invitations;
     * hashCode and compareTo use the same id, so sets and sorted collections hold one entry per
     * place.
     */
    @Override
    public boolean equals(Object o) {
        return ((MosqueInformation) o).nearbyPlacesSearchResult.getPlaceId().equals(nearbyPlacesSearchResult
                .getPlaceId());
    }

    @Override
    public int hashCode() {
        return nearbyPlacesSearchResult.getPlaceId().hashCode();
    }

    @Override
    public int compareTo(@NonNull MosqueInformation another) {
        return nearbyPlacesSearchResult.getPlaceId().compareTo(another.nearbyPlacesSearchResult.getPlaceId());
    }

}
