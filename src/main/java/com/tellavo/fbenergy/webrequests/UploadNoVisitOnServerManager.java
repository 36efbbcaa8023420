/*
 * Reports a no-visit record to the server by serializing it with Gson and POSTing the JSON to the
 * no-visit endpoint, with the device IMEI in the query string. When the reply's "result" equals
 * "ok" or "success" in any case, the model is marked uploaded and passed to the callback with tag
 * "noVisit". Otherwise, or when "result" is missing or the request fails, the callback gets
 * "error" with that tag.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.NoVisitModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadNoVisitOnServerManager {

    // Variable to filter the logs
    private static final String TAG = "SyncManager";

    // Variables to use context from activity where sync manager is being called
    private Context context;
    /**
     * Receives either the uploaded NoVisitModel or "error", each time with tag "noVisit".
     */
    private CallBack callBack;

    // Variables to use volley technology in background with activity
    RequestQueue requestQueue;
    private JSONObject jRequestParam;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    // Constructor which get activity where it is being called, it generic class so cant create Activity type here
    public UploadNoVisitOnServerManager(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    // Upload no-visit record on server
    public void upload(final NoVisitModel noVisitModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Gson writes the model's fields to a JSON string, which is parsed into the JSONObject
        // used as the request body.
        Gson gson = new GsonBuilder().create();
        // This empty object stays the body if the serialized text cannot be parsed.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody = new JSONObject(gson.toJson(noVisitModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String IMEI = PreferencesData.getString(context, "IMEI", "");
        // The IMEI read from preferences goes unchanged into the query string, empty when none is
        // stored.
        String url = "?imei=" + IMEI;

        // Post the no-visit record as JSON.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Variables.PostUploadNoVisitURL + url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "result" throws from getString and is reported as
                            // "error" by the catch.
                            if (response.getString("result").equalsIgnoreCase("ok") || response.getString("result").equalsIgnoreCase("success")) {
                                // Only the in-memory model changes, and it is then passed to the
                                // callback.
                                noVisitModel.setUploadedOnServer("yes");
                                callBack.notify(noVisitModel, "noVisit");
                            } else {
                                callBack.notify("error", "noVisit");
                            }
                        } catch (Exception ex) {
                            // Displays the exception message to the user, then reports the
                            // failure.
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "noVisit");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Timeouts, connection failures and HTTP error codes all end here as the
                        // same "error" notification.
                        callBack.notify("error", "noVisit");
                    }
                });

        // 30000 ms timeout, no retries, default backoff multiplier unused.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the shared app-wide queue; upload returns before the reply arrives.
        requestQueue.add(request);
    }
}
