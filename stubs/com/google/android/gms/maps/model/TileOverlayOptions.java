// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private UrlTileProvider tileProvider;
    private float transparency;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    // 0 is opaque, 1 invisible.
    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
