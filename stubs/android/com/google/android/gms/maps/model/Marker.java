// Stand-in for Google Maps' Marker (a renderer, not served): shown as a line of text, its title and position.
package com.google.android.gms.maps.model;

import android.widget.TextView;

public class Marker {

    private final String title;
    private final TextView line;
    private LatLng position;

    public Marker(MarkerOptions options, TextView line) {
        this.title = options.title;
        this.line = line;
        setPosition(options.position);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        line.setText(title + " " + position);
    }
}
