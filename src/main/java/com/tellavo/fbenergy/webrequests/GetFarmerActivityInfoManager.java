/*
 * Asks the server for one farmer's visit summary and passes it to a CallBack tagged "rs".
 * getFarmerActivity builds a GET URL from the farmer id, the activity type and the saved IMEI,
 * then queues it. The response listener flattens each array element into two strings. A Volley
 * error delivers an empty list under the same tag.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFarmerActivityInfoManager {
    private final static String TAG = "SyncManager";
    private Activity parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;

    public GetFarmerActivityInfoManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * farmerId and activityType are placed into the URL exactly as given. The method returns once
     * the request is queued, and results come only through callBack.
     */
    public void getFarmerActivity(String farmerId, String activityType) {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        // The suffix reads "/?FarmerId=<id>&VType=<type>&imei=<imei>". With id "3" and type "A" it
        // becomes "/?FarmerId=3&VType=A&imei=...".
        String requestUrl = "/?FarmerId=" + farmerId + "&VType=" + activityType;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                Variables.GetFarmerActivityURL + requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // The list is flat, with two entries per element: TotalVisits, then
                            // LastDate. One element with TotalVisits "5" and LastDate "d" gives
                            // ["5", "d"], so entry 2k is a count and entry 2k+1 is its date. An
                            // empty array gives an empty list.
                            ArrayList<String> reportsList = new ArrayList<String>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // A missing key throws into the catch, which toasts the message.
                                // The callback is not called, and entries already added are lost
                                // with this local list.
                                reportsList.add(jsonObject.getString("TotalVisits"));
                                reportsList.add(jsonObject.getString("LastDate"));
                            }
                            callBack.notify(reportsList, "rs");
                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the caller gets an empty list under the same tag.
                callBack.notify(new ArrayList<String>(), "rs");
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued for one attempt: 30000 ms timeout and 0 retries.
        requestQueue.add(jsonArrayRequest);

    }


}
