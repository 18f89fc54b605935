// Stand-in for the Google Maps library, which needs Google Play services that this host lacks.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the map as a plain view: a tap becomes the point under it, which goes to the map's click
 * listener.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                map.click(fromScreenLocation(v, event.getX(), event.getY()));
            }
            return true;
        });
        return view;
    }

    // The callback runs later on the main thread.
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    // Web Mercator: at zoom 0 the world is 256 dp square, and each zoom level doubles it. The
    // camera target is at the centre of the view, and the bearing turns the map about it.
    private LatLng fromScreenLocation(View view, float x, float y) {
        CameraPosition camera = map.cameraPosition;
        double worldSize = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double sinLatitude = Math.sin(Math.toRadians(camera.target.latitude));
        double centreX = (camera.target.longitude + 180) / 360 * worldSize;
        double centreY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;
        double dx = x - view.getWidth() / 2.0;
        double dy = y - view.getHeight() / 2.0;
        double bearing = Math.toRadians(camera.bearing);
        double worldX = centreX + dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double worldY = centreY + dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double longitude = ((worldX / worldSize) % 1 + 1) % 1 * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
