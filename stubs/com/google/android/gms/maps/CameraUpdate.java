// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move; a null bearing keeps the current one.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final Float bearing;

    CameraUpdate(LatLng target, float zoom, Float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target, zoom, bearing != null ? bearing : current.bearing);
    }
}
