// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.maps.android.data.geojson;

import android.graphics.Color;

/**
 * How a layer draws the outlines of its polygons.
 */
public final class GeoJsonPolygonStyle {
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 10f;

    GeoJsonPolygonStyle() {
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
