// Stand-in for Google Maps' GoogleMap (a renderer, not served): it keeps the markers as lines of text in
// the map's view and checks that a style is a JSON array; it has no camera to move.
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleMap {

    private final ViewGroup markers;

    GoogleMap(ViewGroup markers) {
        this.markers = markers;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        try {
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public Marker addMarker(MarkerOptions options) {
        TextView line = new TextView(markers.getContext());
        markers.addView(line);
        return new Marker(options, line);
    }

    public void animateCamera(CameraUpdate update) {
    }
}
