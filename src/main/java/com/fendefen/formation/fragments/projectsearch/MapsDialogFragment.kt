/*
 * Shows a map dialog with a half-transparent imagery tile layer and optional GeoJSON polygons, and
 * lets the user pick a point that is passed to an ILocationSelectedListener. onCreateView requests
 * the map asynchronously. onMapReady then adds the overlays, places a marker at locationSet if it
 * parses to a non-zero latitude, and starts a device location lookup. The lookup result draws the
 * current position and, while moveToLocation is true, recenters the camera and reports that
 * position. Once a preset location is shown, moveToLocation becomes false, and map clicks are
 * ignored from then on.
 */
package com.fendefen.formation.fragments.projectsearch

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.fendefen.formation.R
import com.fendefen.formation.helpers.LocationHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.interfaces.ILocationSelectedListener
import java.io.IOException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class MapsDialogFragment : DialogFragment(), OnMapReadyCallback, GoogleMap.OnMapClickListener {
    private var map: GoogleMap? = null
    /**
     * Read in onCreate and findShowLocation, so it must be set before the fragment is created;
     * false skips every device location lookup.
     */
    var showLocation = true
    private var currentLocation: Location? = null
    private var listener: ILocationSelectedListener? = null
    /**
     * Holds the one selection marker, which is removed before a new one is added; the
     * current-position marker is not kept here.
     */
    private var marker: Marker? = null
    /**
     * True until a preset location is shown; while true, location results move the camera and
     * notify the listener, and map clicks are accepted.
     */
    private var moveToLocation = true
    /**
     * Preset position as "latitude,longitude" text, e.g. "52.1,4.3"; empty means none.
     */
    var locationSet = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup started here can finish before onMapReady has set map, in which case
        // gotLocation draws nothing; onMapReady starts a second lookup.
        if (!showLocation) {
            return
        }

        findShowLocation()
    }

    private fun findShowLocation() {
        if (!showLocation) return
        val myLocation = LocationHelper(activity ?: return)
        myLocation.getLocation(object : LocationHelper.LocationResult() {
            override fun gotLocation(location: Location?) {
                currentLocation = location

                val lm = this@MapsDialogFragment
                val map = this@MapsDialogFragment.map
                if (location != null && map != null) {
                    var currentPos = LatLng(location.latitude, location.longitude)
                    // GoogleMap methods must run on the UI thread, so all drawing here is posted
                    // there.
                    lm.activity?.runOnUiThread {
                        try {
                            if (moveToLocation) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPos, 15f))
                            }
                        } catch (ex: java.lang.Exception) {
                            Log.d("Map crash: ", (ex.message).toString())
                        }

                        // Circle radius is in meters, so this marks a 10 m dot at the device
                        // position.
                        lm.map!!.addCircle(
                            CircleOptions()
                                .center(LatLng(currentPos.latitude, currentPos.longitude))
                                .radius(10.0)
                                .strokeColor(Color.rgb(129, 218, 252))
                                .fillColor(Color.rgb(129, 218, 252))
                        )

                        var currentPos = LatLng(location.latitude, location.longitude)
                        val options = MarkerOptions()
                        options.position(currentPos)
                        options.title(requireContext().getString(R.string.maps_current_pos))
                        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                        lm.map?.addMarker(options)

                        map.uiSettings.isZoomControlsEnabled = true

                        if (moveToLocation) {
                            val location = CameraPosition.builder()
                                .target(LatLng(currentPos.latitude, currentPos.longitude))
                                .zoom(15f)
                                .bearing(0f)
                                .build()

                            map.animateCamera(CameraUpdateFactory.newCameraPosition(location))
                        }

                        // Only sent while no preset location is shown, so a preset selection
                        // is kept.
                        if (moveToLocation) {
                            listener?.updateLocation(currentPos)
                        }
                    }

                }


            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.map_view_dialog, container, false)

        // The map fragment is nested in the dialog layout; getMapAsync later calls onMapReady with
        // the map.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map)
        (mapFragment as SupportMapFragment?)?.getMapAsync(this)

        return view
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMapClickListener(this)

        googleMap.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(object : UrlTileProvider(256, 256) {
                    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                        // x and y fill each other's placeholders in the template
                        val s = TILE_URL
                            .replace("{z}", zoom.toString())
                            .replace("{x}", y.toString())
                            .replace("{y}", x.toString())

                        // Zoom levels outside MIN_ZOOM..MAX_ZOOM return null, which means no tile;
                        // e.g. at zoom 21 only the base map is drawn.
                        return if (zoom in (MIN_ZOOM..MAX_ZOOM)) {
                            try {
                                URL(s)
                            } catch (e: Exception) {
                                // A malformed template surfaces as an AssertionError rather than
                                // as a missing tile.
                                throw AssertionError(e)
                            }
                        } else {
                            null
                        }
                    }
                })
                .transparency(0.5f)
        )

        // Polygons from the stored GeoJSON string are outlined in magenta, 4 px wide; if the text
        // is not valid JSON, the layer is skipped without notice.
        if (MyApplication.getGeoJsonString() != null && MyApplication.getGeoJsonString().isNotEmpty()) {
            try {
                val layer = GeoJsonLayer(map, JSONObject(MyApplication.getGeoJsonString()))
                val style = layer.defaultPolygonStyle
                style.strokeColor = Color.MAGENTA
                style.strokeWidth = 4f
                layer.addLayerToMap()
            } catch (ex: IOException) {
            } catch (ex: JSONException) {
            }
        }

        if (locationSet.isNotEmpty()) {
            // Missing or unparsable parts keep Location's default of 0.0; e.g. "12.5,abc" gives
            // latitude 12.5 and longitude 0.0.
            val locArr = locationSet.split(",")
            val loc = Location("")
            try {
                if (locArr.isNotEmpty()) {
                    loc.latitude = locArr[0].toDouble()
                }

                if (locArr.size > 1) {
                    loc.longitude = locArr[1].toDouble()
                }
            } catch (ex: NumberFormatException) {

            }

            // A zero latitude, whether from bad input or a point on the equator, is treated as no
            // preset, so only the device location is shown and clicks stay enabled.
            if (loc.latitude == 0.0) {
                this.findShowLocation()
                return
            }

            val location = LatLng(loc.latitude, loc.longitude)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
            marker?.remove()
            marker = map?.addMarker(MarkerOptions().position(location))
            map?.uiSettings?.isZoomControlsEnabled = true
            val cp = CameraPosition.builder()
                .target(LatLng(location.latitude, location.longitude))
                .zoom(15f)
                .bearing(0f)
                .build()
            map?.animateCamera(CameraUpdateFactory.newCameraPosition(cp))
            // From here on, device location results no longer move the camera or replace the
            // listener's selection, and onMapClick returns at once.
            moveToLocation = false

            this.findShowLocation()
        } else {
            this.findShowLocation()
        }
    }

    /**
     * Moves the single selection marker to the tapped point and reports it to the listener;
     * ignored while a preset location is shown or before the map is ready.
     */
    override fun onMapClick(point: LatLng) {
        if (!moveToLocation) {
            return
        }

        val map = this.map ?: return

        val loc: ArrayList<LatLng> = arrayListOf(point)

        marker?.remove()

        for (l in loc) {
            marker = map.addMarker(
                MarkerOptions()
                .position(l)
                .title(requireContext().getString(R.string.maps_property_loc))
            )
        }

        listener?.updateLocation(point)
    }

    /**
     * Updates that arrive before this is set are dropped, since the listener is called through a
     * null-safe call.
     */
    fun setListener(listener : ILocationSelectedListener) {
        this.listener = listener
    }
}
