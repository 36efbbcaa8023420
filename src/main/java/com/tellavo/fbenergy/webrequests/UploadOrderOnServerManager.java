/*
 * Posts one order model to the order upload URL and tells the CallBack whether the server accepted
 * it. The order is serialized with Gson, the stored device IMEI goes into the query string, and
 * the request runs on the shared Volley queue, so the caller learns the outcome only through the
 * callback. Acceptance means the reply's "result" field is "ok" or "success", compared without
 * case; the model is then flagged as uploaded and passed on with tag "franchiseOrder". Rejections,
 * replies without "result", and network errors pass the string "error" with the separate tag
 * "franchiseOrder-error", so the tag alone tells the two outcomes apart.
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
import com.tellavo.fbenergy.models.OrderModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadOrderOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadOrderOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Returns immediately after queuing; the result comes back through callBack.notify from the
     * listeners below.
     */
    public void upload(final OrderModel orderModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // With no IMEI saved, the default "" produces "?imei=" with an empty value; the value is
        // not URL-encoded.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();

        try {
            // Round-trips the model through a Gson string into a JSONObject; on a parse failure
            // the request still goes out with the empty object from the line above.
            jsonObject = new JSONObject(gson.toJson(orderModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadOrderURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Throws JSONException if the reply lacks a "result" key; that case
                            // ends in the catch block and is reported as an error.
                            String result = response.getString("result");

                            // Case-insensitive match, so "OK", "Ok" and "SUCCESS" all count as
                            // acceptance; anything else, such as "failed", takes the else branch.
                            if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                                // Marked before notifying so the callback gets the order already
                                // flagged "yes"; this mutates the caller's object.
                                orderModel.setUploadedOnServer("yes");
                                callBack.notify(orderModel, "franchiseOrder");
                            } else {
                                callBack.notify("error", "franchiseOrder-error");
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "franchiseOrder-error");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "franchiseOrder-error");
            }
        });
        // Allows 30 seconds per attempt with zero retries, so a timeout is reported once through
        // the error listener; the backoff multiplier has no effect with no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


}
