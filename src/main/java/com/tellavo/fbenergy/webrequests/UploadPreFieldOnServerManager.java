/*
 * Sends one pre-field record, held in a FarmerFieldTrialModel, to the pre-field upload URL and
 * reports the outcome to the CallBack. The same model type is also posted by the trial uploader;
 * this class differs in the URL it posts to and in the tag "farmerPreField". The record is
 * serialized with Gson, the stored IMEI is added as a query parameter, and the request runs on the
 * shared Volley queue. A "result" of "ok" or "success", in any case, flags the model as uploaded
 * and passes it on; every other reply, a missing "result", or a network error passes the string
 * "error".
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

public class UploadPreFieldOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadPreFieldOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Returns as soon as the request is queued; the outcome reaches the caller only through
     * callBack.notify.
     */
    public void upload(final FarmerFieldTrialModel farmerFieldTrialModel) {

        // Every upload uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // Falls back to "" when no IMEI is stored, giving "?imei=" with no value; the value is
        // appended without URL encoding.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();
        try {
            // Serializes via Gson and reparses into a JSONObject; if that fails, the empty object
            // from the line above is sent as the body.
            jsonObject = new JSONObject(gson.toJson(farmerFieldTrialModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadFarmerPreFieldURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Throws JSONException when "result" is absent, sending control to the
                            // catch block, which reports an error.
                            String result = response.getString("result");
                            // Comparison ignores case, so "Success" or "OK" both count; any other
                            // value goes to the else branch.
                            if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                                // The caller's model is flagged before the callback runs, so the
                                // callback receives it already marked "yes".
                                farmerFieldTrialModel.setUploadedOnServer("yes");
                                callBack.notify(farmerFieldTrialModel, "farmerPreField");
                            } else {
                                callBack.notify("error", "farmerPreField");
                            }
                        } catch (Exception e) {
                            // Shows the exception message, then reports the failure with the same
                            // "error" payload as a rejected upload.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "farmerPreField");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "farmerPreField");
            }
        });
        // Uses a 30-second timeout and zero retries, so a timeout triggers the error listener
        // once; the backoff multiplier is inert without retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


}
