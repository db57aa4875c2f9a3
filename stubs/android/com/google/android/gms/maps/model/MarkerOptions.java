// Stand-in for Google Maps' MarkerOptions (not served).
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Ignored here; Google Maps sets the icon.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
