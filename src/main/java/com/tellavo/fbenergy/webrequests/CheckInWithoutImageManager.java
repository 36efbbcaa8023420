/*
 * Posts a check-in without a picture, as the given JSON object in the request body, while a
 * progress dialog shows. A reply that contains "VId" is passed whole to CallBack as "images". A
 * reply without "VId", or a network failure, is reported as "error".
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInWithoutImageManager {

    private final static String TAG = "SyncManager";

    private JSONObject jRequestParam;
    private CallBack callBack;
    RequestQueue requestQueue;
    private Activity parentActivity;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    public CheckInWithoutImageManager(Activity activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    /**
     * jObject goes unchanged as the JSON body to Variables.CheckInURL, with no query string.
     */
    public void postCheckedIn(JSONObject jObject) {
        jRequestParam = jObject;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        progressDialog = new ProgressDialog(parentActivity);
        progressDialog.setTitle("Loading");
        progressDialog.show();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Variables.CheckInURL, jRequestParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {

                            // This line only checks that "VId" is present. Without it the reply
                            // counts as a failure even if the server otherwise answered.
                            String VId =jsonObject.getString("VId");
                            callBack.notify(jsonObject, "images");

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            callBack.notify("error", "images");

                        }
                        // Runs after either branch above, so a parsed reply always closes the
                        // dialog.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Failures use the type "complain", not "images". A caller that switches
                        // on the type sees network errors under that name.
                        callBack.notify("error", "complain");
                    }
                });

        // Five-minute timeout and zero retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(parentActivity).addToRequestQueue(jsonRequest);
    }
}
