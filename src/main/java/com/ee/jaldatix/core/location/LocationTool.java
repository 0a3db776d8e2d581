/*
 * Reports the device position as a "longitude x latitude" string taken from the last known GPS or
 * network fix. The constructor registers a listener for GPS updates and reads once whether the GPS
 * and network providers are enabled; these flags are not refreshed later. getLongLat prefers GPS
 * over network, and after stopListening it always formats a zero placeholder instead. The listener
 * only shows a toast and logs each new fix; the reported position does not come from it.
 */
package com.ee.jaldatix.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import com.example.nmcore.R;

public class LocationTool {
    private LocationManager locationManager = null;
    private epubLocation locationListener = null;
    private Context mContext = null;
    private Boolean allowNetwork = false;
    private Boolean allowGPS = false;
    private static LocationTool _Instance = null;


    public LocationTool(final Context ctx) {
        mContext = ctx;
        // A null manager leaves both provider flags false and the listener unregistered.
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationListener = new epubLocation();
            locationListener.setContext(mContext);
            // Asks for GPS fixes at most every 5000 ms and 10 m; the app needs location permission
            // here, or the framework throws a SecurityException.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
            allowGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            allowNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    public Boolean canGPS() {
        return allowGPS;
    }

    public Boolean canNetwork() {
        return allowNetwork;
    }

    /**
     * True only when both providers were enabled at construction, even though getLongLat can work
     * with just one.
     */
    public Boolean locationAllowed() {
        return ((canGPS()) && (canNetwork()));
    }

    /**
     * Nulls the manager, so a later getLongLat formats the placeholder location as 0 values.
     */
    public void stopListening() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
    }

    public String getLongLat() {
        // Placeholder that stays in use when the manager is gone or neither provider was enabled,
        // giving "0.000000x0.000000".
        Location location = new Location("empty");
        if (locationManager == null) {
            // stopped: keep the placeholder location
        } else if (canGPS()) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else if (canNetwork()) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            // Longitude comes first, six decimals, US locale so the decimal mark is a dot:
            // longitude 4.5 and latitude 52.1 give "4.500000x52.100000".
            return String.format(Locale.US, "%fx%f", location.getLongitude(), location.getLatitude());
        }
        // Reached when the chosen provider has no last known fix.
        return null;
    }

    /**
     * Listener for GPS updates; it only reports fixes to the user and the log and stores nothing.
     */
    private class epubLocation implements LocationListener {

        private Context mContext = null;

        public void setContext(final Context ctx) {
            mContext = ctx;
        }

        @Override
        public void onLocationChanged(Location loc) {
            // Uses the context passed through setContext; the toast shows latitude, then
            // longitude.
            Toast.makeText(mContext, mContext.getString(R.string.onLocationChanged) + loc.getLatitude() + " " + mContext.getString(R.string.Lng_text) + " " + loc.getLongitude(), Toast.LENGTH_LONG).show();
            Log.d("EPUBLOCATION", "Location changed : Lat: " + loc.getLatitude() + " Lng: " + loc.getLongitude());
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("EPUBLOCATION", "Disabled provider " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("EPUBLOCATION", "Enabled provider " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }
}
