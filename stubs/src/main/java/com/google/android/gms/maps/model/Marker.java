/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker): a marker the stand-in map keeps.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("no position in the marker options");
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
