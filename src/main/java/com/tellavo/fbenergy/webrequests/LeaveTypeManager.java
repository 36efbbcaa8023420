/*
 * Fetches the leave types for the signed-in user and hands them to the caller's CallBack under the
 * tag "leavetypes". getLeaveTypes builds a query from the user id and IMEI kept in
 * PreferencesData, queues a GET on the queue from VolleySingleton, and returns at once; the result
 * arrives later through notify. A reply that cannot be read, or any Volley error, still ends in
 * notify with the same tag, carrying the stored list from LeaveTypeModel.getAllLeaveTypes, so the
 * caller gets a list on both paths.
 */
package com.tellavo.fbenergy.webrequests;

import android.content.Context;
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
import com.tellavo.fbenergy.models.LeaveTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveTypeManager {

    private static final String TAG = "SyncManager";
    private String jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    /**
     * Holds the list most recently passed to the callback; it is replaced, not appended to, on
     * each reply or failure.
     */
    ArrayList<LeaveTypeModel> leaveTypeModels;
    private Context parentActivity;

    public LeaveTypeManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    public void getLeaveTypes(String param) {
        jRequestParam = param;
        requestQueue = VolleySingleton.getInstance(this.parentActivity).getRequestQueue();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // userId is the value LoginAppManager saves after a successful sign-in, so this query
        // needs that sign-in to have run first.
        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String comp = PreferencesData.getString(parentActivity, "compCode", "");
        // For userId 42 and a stored IMEI of 123, the route becomes /?Uid=42&imei=123, appended to
        // the base address.
        String route = "/?Uid=" + userId;

        route += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetLeaveTypeURL + route,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arr) {
                        try {

                            leaveTypeModels = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject respObj = arr.getJSONObject(i);
                                LeaveTypeModel leaveTypeModel = new LeaveTypeModel();
                                // getString throws when LeaveId or LeaveType is missing in any
                                // element, which jumps to the catch and drops the entries read so
                                // far.
                                leaveTypeModel.setLeaveTypeId(respObj.getString("LeaveId"));
                                leaveTypeModel.setLeaveTypeName(respObj.getString("LeaveType"));
                                leaveTypeModels.add(leaveTypeModel);
                            }
                            callBack.notify(leaveTypeModels, "leavetypes");

                        } catch (Exception ex) {
                            // A malformed reply is shown as a toast and then treated like a
                            // network failure, falling back to the stored leave types.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            leaveTypeModels = LeaveTypeModel.getAllLeaveTypes(parentActivity, "");
                            callBack.notify(leaveTypeModels, "leavetypes");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                leaveTypeModels = LeaveTypeModel.getAllLeaveTypes(parentActivity, "");
                callBack.notify(leaveTypeModels, "leavetypes");
            }
        });
        // A 30-second timeout with zero retries gives one attempt, after which the error listener
        // runs.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }


}
