// Stand-in for Google Play services maps (a renderer, not served here): a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    /**
     * Draggable and icon are kept but nothing reads them; no marker is drawn or dragged.
     */
    boolean draggable;
    BitmapDescriptor icon;
    LatLng position;
    String title;

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
