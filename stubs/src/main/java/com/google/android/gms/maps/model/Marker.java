/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker): a marker the stand-in map keeps.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private Object tag;

    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position in the marker options");
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The stand-in map draws no marker images, so the icon is not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
