// Stand-in for Google Play services maps (a renderer, not served here): keeps its markers, camera
// and settings, and shows them as a line of text on its MapView; a tap on that view calls the
// click listener with the camera's target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final MapView view;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom;
    private OnMapClickListener clickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(cameraTarget);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, with no animation, unlike the real map.
        cameraTarget = update.target;
        zoom = update.zoom;
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    /**
     * Not in the real GoogleMap API; it hands out the live list, so changes to it alter the count
     * shown.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    private void show() {
        view.setText("Map at " + cameraTarget + " (zoom " + zoom + "), " + markers.size() + " marker(s)");
    }
}
