// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map; removing it takes its options out of the map's markers.
 */
public final class Marker {
    private final List<MarkerOptions> markers;
    private final MarkerOptions options;

    public Marker(List<MarkerOptions> markers, MarkerOptions options) {
        this.markers = markers;
        this.options = options;
    }

    public void remove() {
        markers.remove(options);
    }
}
