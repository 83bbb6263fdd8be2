/*
 * Builds a map view in code and fills it with one marker per active response fetched from Kinvey.
 * The fetch starts as soon as the view is created and runs asynchronously. Each successful fetch
 * clears the map first, so the markers always match the latest results.
 */
package com.evrilix.cleanindia.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.java.Query;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.entity.Response;
import com.evrilix.cleanindia.util.Utils;

import java.util.List;

/**
 * The map page: a marker for each active post, at its "_geoloc" point.
 */
public class MapFrag extends Fragment {

    GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = new MapView(getActivity());
        mMap = mapView.getMap();
        fetchResponses();
        return mapView;
    }

    private void fetchResponses() {
        Client mKinveyClient = BootstrapApplication.getInstance().getKinveyService();
        Query query = mKinveyClient.query();
        // Only responses whose active key is true are fetched, so inactive ones never reach the
        // map.
        query.equals("active", true);
        mKinveyClient.appData("response", Response.class).get(query, new KinveyListCallback<Response>() {
            @Override
            public void onSuccess(Response[] results) {
                // Clearing first stops markers from piling up when the fetch runs again.
                mMap.clear();
                for (Response response : results) {
                    // "_geoloc" is [longitude, latitude]
                    List<Double> point = response.getGeocoord();
                    // A response without a two-value point is skipped rather than placed somewhere
                    // guessed.
                    if (point != null && point.size() == 2) {
                        // LatLng takes latitude first, so the second stored value goes first: a
                        // stored [77.2, 28.6] becomes LatLng(28.6, 77.2).
                        mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(point.get(1), point.get(0)))
                                .title(response.getCategory())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.spot_marker_2)));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.showCenteredToast(getActivity(), "Unable to Fetch Feeds.");
            }
        });
    }
}
