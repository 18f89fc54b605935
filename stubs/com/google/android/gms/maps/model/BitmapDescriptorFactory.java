// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_CYAN = 180.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
