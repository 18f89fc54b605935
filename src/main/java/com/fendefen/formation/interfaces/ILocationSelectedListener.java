package com.fendefen.formation.interfaces;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the position picked on a map.
 */
public interface ILocationSelectedListener {
    void updateLocation(LatLng location);
}
