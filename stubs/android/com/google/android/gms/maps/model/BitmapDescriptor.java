// Stand-in for Google Maps' BitmapDescriptor (a renderer, not served): the stand-in map shows no icons.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
