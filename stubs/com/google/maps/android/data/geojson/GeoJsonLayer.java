// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.maps.android.data.geojson;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of a GeoJSON object (a FeatureCollection, a Feature or a bare geometry), drawn on a
 * map: points as markers, lines as black lines, polygon rings as outlines in the polygon style.
 * Parts that are not GeoJSON are left out.
 */
public class GeoJsonLayer {
    private final GoogleMap map;
    private final List<JSONObject> geometries = new ArrayList<>();
    private final GeoJsonPolygonStyle defaultPolygonStyle = new GeoJsonPolygonStyle();

    public GeoJsonLayer(GoogleMap map, JSONObject geoJsonFile) {
        this.map = map;
        collect(geoJsonFile);
    }

    private void collect(JSONObject object) {
        String type = object.optString("type");
        if (type.equals("FeatureCollection")) {
            JSONArray features = object.optJSONArray("features");
            for (int i = 0; features != null && i < features.length(); i++) {
                JSONObject feature = features.optJSONObject(i);
                if (feature != null) {
                    collect(feature);
                }
            }
        } else if (type.equals("Feature")) {
            JSONObject geometry = object.optJSONObject("geometry");
            if (geometry != null) {
                geometries.add(geometry);
            }
        } else if (!type.isEmpty()) {
            geometries.add(object);
        }
    }

    public GeoJsonPolygonStyle getDefaultPolygonStyle() {
        return defaultPolygonStyle;
    }

    public void addLayerToMap() {
        for (JSONObject geometry : geometries) {
            addGeometry(geometry);
        }
    }

    private void addGeometry(JSONObject geometry) {
        if (geometry.optString("type").equals("GeometryCollection")) {
            JSONArray parts = geometry.optJSONArray("geometries");
            for (int i = 0; parts != null && i < parts.length(); i++) {
                JSONObject part = parts.optJSONObject(i);
                if (part != null) {
                    addGeometry(part);
                }
            }
            return;
        }

        JSONArray coordinates = geometry.optJSONArray("coordinates");
        if (coordinates == null) {
            return;
        }
        switch (geometry.optString("type")) {
            case "Point":
                map.addMarker(new MarkerOptions().position(toLatLng(coordinates)));
                break;
            case "MultiPoint":
                for (LatLng point : toLatLngs(coordinates)) {
                    map.addMarker(new MarkerOptions().position(point));
                }
                break;
            case "LineString":
                addLine(toLatLngs(coordinates), Color.BLACK, 10f);
                break;
            case "MultiLineString":
                for (int i = 0; i < coordinates.length(); i++) {
                    addLine(toLatLngs(coordinates.optJSONArray(i)), Color.BLACK, 10f);
                }
                break;
            case "Polygon":
                addPolygon(coordinates);
                break;
            case "MultiPolygon":
                for (int i = 0; i < coordinates.length(); i++) {
                    JSONArray polygon = coordinates.optJSONArray(i);
                    if (polygon != null) {
                        addPolygon(polygon);
                    }
                }
                break;
        }
    }

    // The outer ring and any holes.
    private void addPolygon(JSONArray rings) {
        for (int i = 0; i < rings.length(); i++) {
            // Each ring, holes included, is drawn here as its own open polyline in the style's
            // stroke colour and width, with no fill, unlike the Maps library, which draws a
            // polygon and its holes as one polygon shape through the map's addPolygon.
            addLine(toLatLngs(rings.optJSONArray(i)), defaultPolygonStyle.getStrokeColor(), defaultPolygonStyle.getStrokeWidth());
        }
    }

    private void addLine(List<LatLng> points, int color, float width) {
        if (!points.isEmpty()) {
            map.addPolyline(new PolylineOptions().addAll(points).color(color).width(width));
        }
    }

    // GeoJSON positions are [longitude, latitude].
    private static LatLng toLatLng(JSONArray position) {
        return new LatLng(position.optDouble(1), position.optDouble(0));
    }

    private static List<LatLng> toLatLngs(JSONArray positions) {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONArray position = positions.optJSONArray(i);
            if (position != null) {
                points.add(toLatLng(position));
            }
        }
        return points;
    }
}
