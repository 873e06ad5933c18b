/*
 * Stand-in for Google Play services Maps (com.google.android.gms.maps.SupportMapFragment): a support-library Fragment
 * whose view is a plain view (tinted by map type) in place of the Play services renderer. getMapAsync delivers the
 * stand-in GoogleMap on the main thread once the view exists; a tap on the view clicks the marker under it and a drag
 * pans the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map = new GoogleMap(inflater.getContext().getApplicationContext(), view);
        view.map = map;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) deliver(callback);
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) pending.add(callback);
        else deliver(callback);
    }

    private void deliver(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private static final class MapView extends View {
        GoogleMap map;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // One flat colour per map type, where the real fragment draws map tiles.
            canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? 0xFF3B4A32 : 0xFFEDE9E1);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Only pans and taps are handled here, unlike the real map, which also zooms
                    // by pinch.
                    dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
                    if (dragging) map.onDrag(event.getX() - lastX, event.getY() - lastY, up);
                    else if (up) map.onTap((int) event.getX(), (int) event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
