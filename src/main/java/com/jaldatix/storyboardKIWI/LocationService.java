/*
 * A started Android service that subscribes to network and GPS location updates and publishes the
 * latest coordinates into two static fields that other code in the process can read. onCreate
 * obtains the LocationManager and registers the network listener first and then the GPS listener,
 * each with a 1000 ms interval and a 10 m distance; a missing permission or an absent provider is
 * logged and skipped. Both listeners overwrite the same statics, so whichever provider reported
 * most recently wins. onDestroy unregisters both listeners.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service {

    private static final String TAG = "MyLocationService";
    /**
     * Minimum time between updates in milliseconds, passed to requestLocationUpdates.
     */
    private static final int LOCATION_INTERVAL = 1000;
    /**
     * Minimum movement in meters before a new update is delivered.
     */
    private static final float LOCATION_DISTANCE = 10f;


    /**
     * Latest latitude from either listener; it stays 0.0, the default for a static double, until
     * the first fix arrives.
     */
    public static  double curr_latitude;
  public static  double curr_longitude;

    /**
     * Index 0 is GPS and index 1 is network; onCreate registers each with its matching provider by
     * these indices.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };
    private LocationManager mLocationManager = null;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.e("start","start");
        // Must run before the requests below, because mLocationManager starts as null.
        initializeLocationManager();
        // Each provider has its own try block, so a failure to register network updates does not
        // prevent GPS registration.
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (SecurityException ex) {
            // A SecurityException means location permission is not granted; the service keeps
            // running without network updates.
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        Log.e("remove","remove");
        if (mLocationManager != null) {
            // Each removal is wrapped separately, so an exception for one listener does not stop
            // removal of the other.
            for (LocationListener mLocationListener : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(mLocationListener);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    private void initializeLocationManager() {
        // Only looked up once; later calls reuse the same manager.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }


    /**
     * Keeps the latest fix for one provider and mirrors its coordinates into the service's static
     * fields.
     */
    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            // Starts as an empty Location labelled with the provider name until the first update
            // is copied in.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            // set copies every field of the incoming fix into this listener's own Location object.
            mLastLocation.set(location);

                // Both listeners write here, so the statics reflect the most recent callback from
                // either provider.
                curr_latitude=location.getLatitude();
                curr_longitude=location.getLongitude();
            Log.e("location","calll");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
            Log.e(TAG, "onStatusChanged status: "+status);
            Log.e(TAG, "onStatusChanged extra: "+extras);
        }


    }
}
