// Stand-in for Google Maps' CameraUpdate (a renderer, not served): the stand-in map has no camera.
package com.google.android.gms.maps;

public class CameraUpdate {
}
