// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps.model;

/**
 * A marker image; here only the hue of the default marker.
 */
public final class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
