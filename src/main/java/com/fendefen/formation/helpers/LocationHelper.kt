/*
 * Finds the device position for a caller-supplied LocationResult: getLocation registers listeners
 * on the enabled GPS and network providers and schedules a 20-second fallback task on a Timer.
 * Whichever comes first wins: a listener fix cancels the fallback and removes both listeners,
 * while the fallback removes both listeners and reports the newer last known fix, or null. The
 * listeners, fallback task and getLocation share the stored result, provider flags, timer and
 * task, so getLocation must run before any callback can deliver. getGpsLocationString is separate
 * and reads only cached positions into a "(lat, lon)" string.
 */
package com.fendefen.formation.helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fendefen.formation.R
import java.util.Timer
import java.util.TimerTask

class LocationHelper( val context: Context) {
    private var locationManager: LocationManager? = null
    private var gpsEnabled = false
    private var networkEnabled = false
    private var locationResult: LocationResult? = null
    private var timer: Timer? = null
    private var fallbackTask: TimerTask? = null

    init {
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }

    /**
     * gps location listener
     */
    var gpsLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // TimerTask.cancel returns false once the fallback has run or been cancelled, so only
            // the first listener fix, and only if it beats the fallback, reaches gotLocation; with
            // no task scheduled the check passes.
            if (fallbackTask?.cancel() == false) return
            timer?.cancel()
            locationResult?.gotLocation(location)
            locationManager?.removeUpdates(this)
            locationManager?.removeUpdates(networkLocationListener)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * network location listener
     */
    var networkLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (fallbackTask?.cancel() == false) return
            timer?.cancel()
            locationResult?.gotLocation(location)
            locationManager?.removeUpdates(this)
            locationManager?.removeUpdates(gpsLocationListener)
        }

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * start location manager
     */
    fun getLocation(locationResult: LocationResult) {
        // store instance for callback
        this.locationResult = locationResult

        // exceptions will be thrown if the provider is not permitted
        try {
            gpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
            networkEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
        } catch (e: Exception) { e.printStackTrace() }

        // When neither provider is enabled, nothing is registered or scheduled and the
        // LocationResult is never called.
        if (!gpsEnabled && !networkEnabled) { return }

        // A missing location permission makes requestLocationUpdates throw SecurityException; it
        // is printed and the fallback is still scheduled below.
        try {
            // get long and lat from gps
            if (gpsEnabled) locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, gpsLocationListener)
            // get cell data
            if (networkEnabled) locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, networkLocationListener)
        } catch (e: SecurityException) { e.printStackTrace() }

        // fall back to the last known location after 20 seconds
        timer?.cancel()
        // A fresh Timer is needed because a cancelled Timer cannot schedule again; the task is
        // kept in fallbackTask for the listeners' check.
        timer = Timer()
        timer!!.schedule(GetLastKnownLocation().also { fallbackTask = it }, 20000L)
    }

    /**
     * get long lat by best provider
     */
    fun getGpsLocationString(): String {
        var retVal = ""

        // Both coarse and fine permission must be granted; missing either shows a long toast and
        // returns the gps_disabled text.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            val warningMessage = context.getString(R.string.error_location_permission)
            Toast.makeText(context, warningMessage, Toast.LENGTH_LONG)
                    .show()
            retVal = context.getString(R.string.gps_disabled)
            return retVal
        } else {
            // With no LocationManager the provider list is null and the empty string is returned.
            val providers = locationManager?.getProviders(true)
            var bestLocation: Location? = null

            if (providers != null) {
                for (provider in providers) {
                    val l = locationManager!!.getLastKnownLocation(provider) ?: continue
                    // Location.accuracy is a radius in metres, so the smallest value wins; for
                    // example a cached fix with accuracy 12 beats one with 40.
                    if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                        bestLocation = l
                    }
                }

                retVal = if (bestLocation == null) {
                    context.getString(R.string.gps_disabled)
                } else {

                    try {
                        // return GPS Location
                        "(" + bestLocation.latitude + ", " + bestLocation.longitude + ")"
                    } catch (e: Exception) { e.printStackTrace(); "" }
                }
            }
        }

        return retVal
    }

    /**
     * Callback that receives either a fix or null when the fallback finds no cached position.
     */
    abstract class LocationResult {
        abstract fun gotLocation(location: Location?)
    }

    /**
     * Runs on the Timer's background thread, unlike the listener callbacks, so gotLocation may
     * arrive on either thread.
     */
    inner class GetLastKnownLocation : TimerTask() {
        override fun run() {
            timer?.cancel()
            locationManager?.removeUpdates(gpsLocationListener)
            locationManager?.removeUpdates(networkLocationListener)

            var netLoc: Location? = null
            var gpsLoc: Location? = null

            try {
                gpsLoc = if (gpsEnabled) locationManager?.getLastKnownLocation(LocationManager.GPS_PROVIDER) else { null }
                netLoc = if (networkEnabled) locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) else { null }
            } catch (e: SecurityException) { e.printStackTrace() }

            if (gpsLoc != null && netLoc != null) {
                // The newer fix wins by timestamp; equal times go to the network fix, so GPS time
                // 5000 against network time 5000 reports the network one.
                if (gpsLoc.time > netLoc.time)
                    locationResult?.gotLocation(gpsLoc)
                else
                    locationResult?.gotLocation(netLoc)
                return
            }

            if (gpsLoc != null) {
                locationResult?.gotLocation(gpsLoc)
                return
            }
            if (netLoc != null) {
                locationResult?.gotLocation(netLoc)
                return
            }
            // Reached only when no enabled provider has a cached fix.
            locationResult?.gotLocation(null)
        }
    }
}
