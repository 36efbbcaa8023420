/*
 * Uploads a completed farmer meeting as a Gson-built JSON body to the meeting endpoint, with the
 * device IMEI in the query string. A reply whose "result" is "ok" or "success" in any case marks
 * the meeting uploaded, and also marks its plan uploaded when that flag was still "no". The
 * updated model then goes to the callback with tag "farmerMeeting". Any other result, a missing
 * key, an exception or a network error sends "error" with the same tag instead.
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
import com.tellavo.fbenergy.models.FarmerMeetingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMeetingOnServerManager {

    // Variable to filter the logs
    private static final String TAG = "SyncManager";

    // Variables to use context from activity where sync manager is being called
    private Context context;
    /**
     * Shares the tag "farmerMeeting" with the plan manager, so a receiver cannot tell the two
     * uploads apart by tag alone.
     */
    private CallBack callBack;

    // Variables to use volley technology in background with activity
    RequestQueue requestQueue;
    private JSONObject jRequestParam;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    // Constructor which get activity where it is being called, it generic class so cant create Activity type here
    public UploadMeetingOnServerManager(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    // Upload farmer meeting on server
    public void upload(final FarmerMeetingModel farmerMeetingModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The JSON body carries both upload flags along with the meeting fields, since Gson
        // serializes the whole model.
        Gson gson = new GsonBuilder().create();
        // This empty object is what gets posted if the serialized text fails to parse.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody = new JSONObject(gson.toJson(farmerMeetingModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String IMEI = PreferencesData.getString(context, "IMEI", "");
        // The IMEI from preferences, empty when none is stored, is the only query parameter.
        String url = "?imei=" + IMEI;

        // Post the meeting as JSON.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Variables.PostUploadFarmerMeetingURL + url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when "result" is absent, and that is handled in the
                            // catch as an error.
                            if (response.getString("result").equalsIgnoreCase("ok") || response.getString("result").equalsIgnoreCase("success")) {
                                // A successful meeting upload also counts as the plan's upload, so
                                // a plan still marked "no" is switched to "yes" here. Any other
                                // value is left as it is.
                                if(farmerMeetingModel.getUploadedPlanOnServer().equalsIgnoreCase("no")) {
                                    farmerMeetingModel.setUploadedPlanOnServer("yes");
                                }
                                // Set after the plan flag so the callback receives the model with
                                // both flags updated.
                                farmerMeetingModel.setUploadedOnServer("yes");
                                callBack.notify(farmerMeetingModel, "farmerMeeting");
                            } else {
                                callBack.notify("error", "farmerMeeting");
                            }
                        } catch (Exception ex) {
                            // The exception message is shown to the user, then the failure is
                            // reported through the callback.
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "farmerMeeting");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Every Volley failure gives "error", with no status code or message
                        // passed on.
                        callBack.notify("error", "farmerMeeting");
                    }
                });

        // 30000 ms timeout with zero retries: one attempt per upload call.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }
}
