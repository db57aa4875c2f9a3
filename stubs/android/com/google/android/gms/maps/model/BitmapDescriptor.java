// Stand-in for Google Maps' BitmapDescriptor (not served): a marker's colour hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
