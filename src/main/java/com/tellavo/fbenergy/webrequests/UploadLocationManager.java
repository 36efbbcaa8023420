/*
 * Sends the device's current position, user id, IMEI and a local timestamp to the location
 * endpoint as query parameters on a GET request. The constructor creates a GPS tracker on the
 * application context and asks it for a fix when location is available. uploadLocation reads the
 * tracker's latitude and longitude at the moment it runs, so repeated calls on one instance send
 * whatever position the tracker then holds. Unlike the other upload managers, it takes no callback
 * and passes nothing back to its caller.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.GPSTracker;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Needs no Context argument because everything it uses comes from the application context.
 */
public class UploadLocationManager {

    // Variable to filter the logs
    private static final String TAG = "SyncManager";

    // Variables to use context from activity where sync manager is being called
    private Activity parentActivity;
    private CallBack callBack;

    // Variables to use volley technology in background with activity
    RequestQueue requestQueue;
    private JSONObject jRequestParam;
    /**
     * Created once per instance, and read on every uploadLocation call.
     */
    GPSTracker mGPS;

    public String selectedGridDate;

    // Creates the GPS tracker and requests a location fix when possible
    public UploadLocationManager() {
        // The application context lets the tracker outlive any single activity.
        mGPS = new GPSTracker(App.getAppContext());
        // When location cannot be obtained, getLocation is not called, and the coordinates later
        // sent are whatever the tracker returns without a fix.
        if (mGPS.canGetLocation()) {
            mGPS.getLocation();
        }
    }
    public void uploadLocation() {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(App.getAppContext()).getRequestQueue();
        // Formats the local time in the device's default time zone as year-month-day
        // hours:minutes:seconds with a 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateAndTime = df.format(new Date());
        Context context = App.getAppContext();
        // Missing preferences default to the empty string, so absent values are still sent as
        // empty parameters.
        String UserId = PreferencesData.getString(context, "userId", "");
        String CompCode = PreferencesData.getString(context, "compCode", "");

        // The finished query has the shape
        // "?UserId=<id>&imei=<imei>&lat=<lat>&long=<long>&DateTime=<time>", with the values
        // concatenated into the URL.
        String url = "?UserId=" + UserId;
        String IMEI = PreferencesData.getString(context, "IMEI", "");
        url = url + "&imei=" + IMEI;
        url = url + "&lat=" + mGPS.getLatitude();
        url = url + "&long=" + mGPS.getLongitude();
        url = url + "&DateTime=" + currentDateAndTime;

        // Send the current location in the query string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Variables.SaveUserLocation + url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean status = false;
                            if (response.getString("result").equalsIgnoreCase("success")) {
                                status = true;
                            }
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // 30 second timeout and no retries: a failed report is not sent again by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes on the shared app-wide queue and runs asynchronously; uploadLocation
        // returns at once.
        requestQueue.add(request);
    }
}
