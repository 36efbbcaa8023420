/*
 * Uploads one completed farmer visit as a JSON POST and reports the outcome to the CallBack passed
 * at construction. Gson turns the visit into the request body, and the IMEI kept in preferences is
 * added as the "imei" query parameter. The request is queued on the shared Volley queue, so upload
 * returns before the reply arrives. A "result" of "success" or "ok", ignoring case, flags the
 * visit as uploaded and hands it to the callback. Any other reply, a missing "result", or a
 * network error hands over the string "error", always with tag "farmerVisit".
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
import com.tellavo.fbenergy.models.FarmerVisitModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVisitOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadVisitOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Returns at once; the callback is invoked later from the response or error listener.
     */
    public void upload(final FarmerVisitModel farmerVisitModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // Defaults to "" when no IMEI is stored, giving "?imei=" with an empty value; the value is
        // not URL-encoded.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();

        try {
            // Gson output is parsed into a JSONObject; if that parse fails, the empty object from
            // the line above is sent instead.
            jsonObject = new JSONObject(gson.toJson(farmerVisitModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadFarmerVisitURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when the reply has no "result" field, and that
                            // exception is turned into an error notification below.
                            String result = response.getString("result");

                            if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("ok")) {
                                // The caller's model is marked "yes" before notify, so the
                                // callback receives it already flagged.
                                farmerVisitModel.setUploadedOnServer("yes");
                                callBack.notify(farmerVisitModel, "farmerVisit");
                            } else {
                                callBack.notify("error", "farmerVisit");
                            }
                        } catch (Exception e) {
                            // The callback is told first and the Toast comes second, so the error
                            // is delivered even if showing the Toast throws.
                            callBack.notify("error", "farmerVisit");
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "farmerVisit");
            }
        });
        // 30-second timeout, zero retries: a slow reply is reported once through the error
        // listener, and the backoff multiplier plays no part.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


}
