/*
 * Lets the user choose a place for a post, holding the choice in point and addressText. showPoint
 * is the only way a choice is made: it records the point, writes the address, moves the camera and
 * replaces the marker. A choice comes from the starting location, a geocoded search, or a map tap
 * that is reverse-geocoded. Done hands back whatever showPoint last set.
 */
package com.evrilix.cleanindia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrilix.cleanindia.BootstrapApplication;
import com.evrilix.cleanindia.R;
import com.evrilix.cleanindia.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks the place of a new post: an address searched for, or a point tapped on the map. It starts
 * at the application's location with the address stored under "add", and returns the place as
 * "Lat", "Lon" and "Address".
 */
public class MapSearchActivity extends Activity {

    private Context mContext;
    private GoogleMap mMap;
    private EditText searchText;
    private TextView addressText;
    private LatLng point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        mContext = this;
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.search_map)).getMap();
        searchText = (EditText) findViewById(R.id.search_text);
        addressText = (TextView) findViewById(R.id.search_address);
        // On a first run the stored text is null, and setText then shows nothing.
        addressText.setText(Utils.getSharedPreferencesString("add", mContext));

        Location location = BootstrapApplication.getInstance().getLocation();
        // Without a known location no point is set, so Done refuses until the user searches or
        // taps.
        if (location != null) {
            // Reuses the stored address text instead of geocoding the location again.
            showPoint(new LatLng(location.getLatitude(), location.getLongitude()), addressText.getText().toString());
        }

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Utils.getAddress takes a Location, so the tapped LatLng is copied into one; the
                // provider name is only a label.
                Location picked = new Location("map");
                picked.setLatitude(latLng.latitude);
                picked.setLongitude(latLng.longitude);
                // A tap where the geocoder finds nothing still sets the point, with an empty
                // address.
                showPoint(latLng, Utils.getAddress(picked, mContext));
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        findViewById(R.id.search_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // point stays null until showPoint has run once, so nothing is returned before a
                // place is chosen.
                if (point == null) {
                    Utils.showCenteredToast(mContext, "Search an address or tap the map first");
                    return;
                }
                Intent result = new Intent();
                result.putExtra("Lat", point.latitude);
                result.putExtra("Lon", point.longitude);
                // The address returned is the text on screen, which is the label showPoint last
                // wrote.
                result.putExtra("Address", addressText.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void search() {
        try {
            // Takes only the best match for the typed text; an empty result and an IOException
            // both fall through to the not-found toast.
            List<Address> found = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocationName(searchText.getText().toString(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                // The label is the match's first address line, not the typed text.
                showPoint(new LatLng(address.getLatitude(), address.getLongitude()), address.getAddressLine(0));
                return;
            }
        } catch (IOException e) {
            // not found
        }
        Utils.showCenteredToast(mContext, "Address not found");
    }

    private void showPoint(LatLng latLng, String address) {
        point = latLng;
        addressText.setText(address);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        // clear removes the previous marker, so exactly one marker stays on the map.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng).title(address)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.spot_marker_2)));
    }
}
