// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
