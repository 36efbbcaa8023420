/*
 * Sends one trial record, held in a FarmerFieldTrialModel, to the trial upload URL and tells the
 * CallBack how it went. The same model type is posted by the pre-field uploader; this class
 * differs in its URL and in the tag "farmerTrial". The model is serialized with Gson, the stored
 * IMEI is added to the query string, and the request runs on the shared Volley queue, so the
 * caller hears back only through the callback. A "result" of "ok" or "success", in any case, marks
 * the model uploaded and passes it on; anything else, including a missing field or a network
 * error, passes "error".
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
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTrialOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadTrialOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Asynchronous: queues the request and returns, leaving the outcome to the listeners below.
     */
    public void upload(final FarmerFieldTrialModel farmerFieldTrialModel) {

        // Every upload uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // A missing IMEI preference defaults to "", so the URL ends in "?imei=" with no value; no
        // URL encoding is done.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();
        try {
            // The Gson JSON string is reparsed into a JSONObject; if parsing fails, the empty
            // object above becomes the posted body.
            jsonObject = new JSONObject(gson.toJson(farmerFieldTrialModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadFarmerTrialURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Throws JSONException if the reply lacks "result", which routes to
                            // the catch block and an error notification.
                            String result = response.getString("result");
                            // Matching ignores case, so "OK" or "Success" are accepted; any other
                            // string takes the else branch.
                            if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                                // The caller's model is flagged "yes" before the callback runs, so
                                // the callback sees the updated state.
                                farmerFieldTrialModel.setUploadedOnServer("yes");
                                callBack.notify(farmerFieldTrialModel, "farmerTrial");
                            } else {
                                callBack.notify("error", "farmerTrial");
                            }
                        } catch (Exception e) {
                            // Displays the exception message, then reports the failure exactly as
                            // a rejected upload would be.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "farmerTrial");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "farmerTrial");
            }
        });
        // A 30-second timeout with zero retries: a timeout is reported once via the error
        // listener, and the backoff multiplier is unused.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


}
