// Stand-in for Google Play services maps (a renderer, not served here): a fragment showing a
// MapView.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    /** Null until the fragment's view exists. */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
