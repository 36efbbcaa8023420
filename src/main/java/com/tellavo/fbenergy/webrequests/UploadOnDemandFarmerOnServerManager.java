/*
 * Sends one on-demand farmer record to the server as a JSON POST and reports the outcome through
 * the CallBack given to the constructor. The model is serialized with Gson, the device IMEI stored
 * in preferences is added as a query parameter, and the request is put on the shared Volley queue,
 * so upload returns before any reply. A reply whose "result" field equals "ok" or "success" in any
 * letter case marks the model as uploaded and hands it to the callback. Any other reply, a reply
 * without that field, or a network failure hands over the string "error" instead, with the same
 * tag "registerOndemandFarmer".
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
import com.tellavo.fbenergy.models.OnDemandFarmerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadOnDemandFarmerOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadOnDemandFarmerOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Returns at once; the outcome arrives later through callBack.notify from one of the two
     * Volley listeners below, each of whose paths ends in a notify call.
     */
    public void upload(final OnDemandFarmerModel onDemandFarmerModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // A missing IMEI preference gives the empty default, so the URL then ends in "?imei=" with
        // no value; the value is appended as stored, without URL encoding.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();

        try {
            // Gson writes the model's fields to a JSON string and JSONObject parses it back; if
            // that parse fails, the empty object created above is posted instead.
            jsonObject = new JSONObject(gson.toJson(onDemandFarmerModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadOnDemandFarmersURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when the reply has no "result" key,
                            // which the catch below turns into an error notification.
                            String result = response.getString("result");

                            if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                                // The flag is set on the caller's own model before notifying, so
                                // the callback receives the record already marked "yes".
                                onDemandFarmerModel.setUploadedOnServer("yes");
                                callBack.notify(onDemandFarmerModel, "registerOndemandFarmer");
                            } else {
                                callBack.notify("error", "registerOndemandFarmer");
                            }
                        } catch (Exception e) {
                            // The exception message is shown to the user, then the failure is
                            // reported the same way as a rejected upload.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "registerOndemandFarmer");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "registerOndemandFarmer");
            }
        });
        // 30-second timeout and zero retries: a slow or lost reply reaches the error listener
        // once, and the backoff multiplier never applies because no retry is made.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


}
