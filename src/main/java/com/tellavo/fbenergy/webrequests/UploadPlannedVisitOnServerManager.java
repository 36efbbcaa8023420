/*
 * Uploads one farmer visit plan as a JSON POST and reports the result to the CallBack passed in at
 * construction. Unlike the single-parameter uploads, the query string carries both the stored IMEI
 * and the stored user id. The model is serialized with Gson and the request goes on the shared
 * Volley queue, so upload returns before the reply. When the reply's "result" is "success" or "ok"
 * in any case, the model is flagged as uploaded, PreferencesData.getAllVisits is called, and the
 * model is passed to the callback. All other outcomes pass "error", always with tag
 * "farmerVisitPlan".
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
import com.tellavo.fbenergy.models.FarmerVisitPlanModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPlannedVisitOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadPlannedVisitOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Asynchronous: nothing is returned, and the outcome is delivered later through
     * callBack.notify.
     */
    public void upload(final FarmerVisitPlanModel farmerVisitPlanModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String queryParams = "";
        // Both preference reads fall back to "", so with neither value stored the suffix is
        // "?imei=&UserId=".
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        queryParams += "?imei=" + deviceIMEI;
        String userId = PreferencesData.getString(context,"userId","");
        // The parameter name is "UserId" with a capital U; values are appended as stored, without
        // URL encoding.
        queryParams += "&UserId=" + userId;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();

        try {
            // Gson output is parsed back into a JSONObject; if parsing fails, the empty object
            // created above is what gets posted.
            jsonObject = new JSONObject(gson.toJson(farmerVisitPlanModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadFarmerVisitPlanURL+ queryParams,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without a "result" key throws JSONException here and is
                            // reported through the catch block.
                            String result = response.getString("result");
                            if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("ok")) {
                                // The plan is marked "yes" before the preferences call and the
                                // notify, so both see it already flagged.
                                farmerVisitPlanModel.setUploadedOnServer("yes");
                                // Called after the flag is set and before the callback, with an
                                // empty string as its second argument.
                                PreferencesData.getAllVisits(context, "");
                                callBack.notify(farmerVisitPlanModel, "farmerVisitPlan");
                            } else {
                                callBack.notify("error", "farmerVisitPlan");
                            }
                        } catch (Exception e) {
                            // Here the callback is notified before the Toast, so the error reaches
                            // the callback even if showing the Toast throws.
                            callBack.notify("error", "farmerVisitPlan");
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "farmerVisitPlan");
            }
        });
        // Sets a 30-second timeout with zero retries; a lost reply reaches the error listener
        // once, and the backoff multiplier is never used.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }

}
