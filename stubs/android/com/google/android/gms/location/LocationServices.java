// Stand-in for Google Play services' location API (its client only talks to the device's Google Play
// services, which are not here): the fused provider over the framework's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
