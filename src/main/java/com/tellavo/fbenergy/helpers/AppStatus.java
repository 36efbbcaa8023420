/*
 * Holds one process-wide AppStatus for connectivity checks and for location and address lookups,
 * all through the application Context stored by getInstance. getInstance must run before any other
 * method, because each method reads that static context. obtainLocation registers the instance for
 * network-provider updates. A background task then reads the last known network location into the
 * static currentLocation and reports it on the main thread when it is not null. onLocationChanged
 * keeps currentLocation current afterwards, and getCityName reverse-geocodes a location in the
 * same background-then-callback way.
 */
package com.tellavo.fbenergy.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AppStatus implements LocationListener {
    /**
     * Created eagerly; every getInstance call returns this same object and only replaces the
     * stored context.
     */
    private static AppStatus instance = new AppStatus();
    static Context context;
    ConnectivityManager connectivityManager;
    NetworkInfo wifiInfo, mobileInfo;
    boolean connected = false;
    private LocationManager locationManager;
    private String provider;
    public static Location currentLocation;
    public static List<Address> currentAddress;


    public static AppStatus getInstance(Context ctx) {
        // Storing the application context means the static field does not keep the caller, such as
        // an Activity, reachable.
        context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Online requires an active network that reports both available and connected; no
            // active network gives false.
            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
            return connected;


        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        // If the lookup throws, this returns the result stored by the previous successful check,
        // which is false before any check.
        return connected;
    }


    @SuppressLint("MissingPermission")
    public void obtainLocation(OnObtainLocationListener listener) {
        Criteria criteria = new Criteria();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        provider = locationManager.getBestProvider(criteria, false);


        // Without either fine or coarse permission, the method returns before registering for
        // updates and the listener is never called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }


        // Updates arrive at most every 15 milliseconds with no minimum distance, and they go to
        // this same singleton's onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15, 0, AppStatus.getInstance(context));


        new AsyncTask<Void, Integer, Location>() {
            @Override
            protected Location doInBackground(Void... voids) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }
                // The cached network fix can be null just after updates are requested; a null
                // result leaves the listener uncalled.
                currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (currentLocation != null) {
                    System.out.println("Provider " + provider + " has been selected.");

                }
                return currentLocation;

            }

            @Override
            protected void onPostExecute(Location location) {
                if (location != null) {
                    if (listener != null)
                        listener.onFinished(location);

                }


            }
        }.execute();
    }

    @Override
    public void onLocationChanged(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        currentLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    public void getCityName(@NonNull Location location, OnGeocoderFinishedListener listener) {
        /*
        We perform geolocating tasks in separate thread
        as these can be time consuming
         */

        new AsyncTask<Void, Integer, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... voids) {
                /*
                Perform the geocoding of the LatLng point
                 */
                Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
                List<Address> addresses = null;
                try {
                    // At most one address is requested; an IOException leaves the list null, so
                    // onPostExecute skips the listener.
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException ioe) {

                }
                return addresses;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {

                if (addresses != null) {
                    if (listener != null)
                        listener.onFinished(addresses);

                }

            }
        }.execute();


    }

    /**
     * Callers subclass these to receive results; onFinished runs on the main thread from
     * onPostExecute.
     */
    public abstract static class OnGeocoderFinishedListener {
        public abstract void onFinished(List<Address> results);
    }

    public abstract static class OnObtainLocationListener {
        public abstract void onFinished(Location results);
    }


}
