/*
 * Tracks the device position as a LocationListener: getLocation registers for updates from each
 * enabled provider and seeds the stored fix from that provider's last known location, and
 * onLocationChanged then keeps location, latitude and longitude current. canGetLocation only
 * reports whether a provider is switched on and requests nothing. Updates begin only once
 * getLocation has run with the permission granted.
 */
package com.tellavo.fbenergy.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Keeps the latest fix from the GPS or network provider. Latitude and longitude stay 0 until a
 * location is known; without the location permission nothing is requested.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates come no more often than every 60 000 ms and only after a move of at least 10 metres.
     */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 10;

    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    private double latitude = 0;
    private double longitude = 0;

    public GPSTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when either GPS or network is enabled; says nothing about permission or whether a fix
     * exists yet.
     */
    public boolean canGetLocation() {
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // Only fine location is checked; without it the previous fix, possibly null, is returned
        // and no updates are requested.
        if (locationManager == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        // Network comes before GPS, so when both have a last known fix, the GPS one, applied
        // second, is what remains stored.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Callbacks run on the main looper, so onLocationChanged runs on the UI thread
                // whichever thread calls getLocation.
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
            }
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Called by the system and directly from getLocation; location must be non-null, since its
     * coordinates are read at once.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
