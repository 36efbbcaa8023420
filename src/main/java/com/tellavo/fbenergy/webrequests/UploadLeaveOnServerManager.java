/*
 * Turns a leave record into JSON with Gson and POSTs it to the leave endpoint, with the device
 * IMEI in the query string. When the reply's "result" is "ok" or "success" in any case, the model
 * is marked uploaded and the model itself goes to the callback with tag "leave". Any other result,
 * a missing "result" key or a network error sends "error" with the same tag.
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
import com.tellavo.fbenergy.models.LeaveModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLeaveOnServerManager {

    // Variable to filter the logs
    private static final String TAG = "SyncManager";

    // Variables to use context from activity where sync manager is being called
    private Context context;
    /**
     * Receives either the uploaded LeaveModel or the string "error", always with tag "leave".
     */
    private CallBack callBack;

    // Variables to use volley technology in background with activity
    RequestQueue requestQueue;
    private JSONObject jRequestParam;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    // Constructor which get activity where it is being called, it generic class so cant create Activity type here
    public UploadLeaveOnServerManager(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void upload(final LeaveModel leaveModel) {

        // Every call uses the app's shared request queue, as the image upload does.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Gson serializes the model's fields, and the JSON string is parsed back into a JSONObject
        // for the request body.
        Gson gson = new GsonBuilder().create();
        // If Gson's output cannot be parsed, jsonBody stays this empty object and the request
        // still goes out with an empty JSON body.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody = new JSONObject(gson.toJson(leaveModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String IMEI = PreferencesData.getString(context, "IMEI", "");
        // With no stored IMEI the query is "?imei=" with an empty value.
        String url = "?imei=" + IMEI;

        // Post the leave as JSON.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Variables.PostUploadLeaveURL + url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when "result" is missing, which lands in the catch
                            // below; the comparison ignores case.
                            if (response.getString("result").equalsIgnoreCase("ok") || response.getString("result").equalsIgnoreCase("success")) {
                                // Only the passed-in object changes; any saving of the flag is
                                // left to the callback's receiver.
                                leaveModel.setUploadedOnServer("yes");
                                // On success the model object, not a status string, is handed back
                                // so the receiver knows which record finished.
                                callBack.notify(leaveModel, "leave");
                            } else {
                                callBack.notify("error", "leave");
                            }
                        } catch (Exception ex) {
                            // The exception text is shown to the user before the failure is
                            // reported through the callback.
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "leave");
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, including HTTP error statuses and timeouts, gives
                        // the same "error" result with no detail.
                        callBack.notify("error", "leave");
                    }
                });

        // 30000 ms timeout with 0 retries, so each leave gets one attempt of up to 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(request);
    }
}
