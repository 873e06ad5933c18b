/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdate): a camera move, worked out
 * against the camera and the size of the map view when the map applies it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
