/*
 * Loads the signed-in employee's leave records for the current calendar year and passes them to
 * the CallBack as LeaveModel objects under the tag "leaves". getEmployeeLeaves reads the user id
 * and IMEI from preferences, sends a GET on the shared Volley queue and returns, and the listeners
 * run later. Unlike several sibling lookups, a failed request here yields an empty list rather
 * than stored data.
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
import com.tellavo.fbenergy.models.LeaveModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeLeaveManager {
    private static final String TAG = "SyncManager";
    private String jRequestParam;
    private Activity parentActivity;
    private CallBack callBack;
    public String selectedGridDate;
    RequestQueue requestQueue;
    ArrayList<LeaveModel> leaveModels;

    public EmployeeLeaveManager(Activity parentActivity, CallBack callBack) {

        this.parentActivity = parentActivity;
        this.callBack = callBack;

    }


    public void getEmployeeLeaves() {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();


        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "14");
        // FyearID is the year from the device clock, so the leaves asked for change as soon as the
        // device's year changes.
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);

        // The same user id fills both employeeid and UserId. A user id of 42 gives
        // "/?employeeid=42&FyearID=<year>&UserId=42", followed by the IMEI.
        String url = "/?employeeid=" + userId + "&FyearID=" + year + "&UserId=" + userId;
        url += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetEmployeeLeavesURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        try {
                            leaveModels = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject row = response.getJSONObject(i);

                                LeaveModel leaveModel = new LeaveModel();
                                // All six keys (leaveID, leaveCategory, appliedDate, leaveDate,
                                // remarks, status) must be present. One missing key throws, a
                                // toast shows the message, and no callback is made.
                                leaveModel.setLeaveId(row.getString("leaveID"));
                                leaveModel.setLeaveType(row.getString("leaveCategory"));
                                leaveModel.setDateAdded(row.getString("appliedDate"));
                                leaveModel.setLeaveDate(row.getString("leaveDate"));
                                leaveModel.setRemarks(row.getString("remarks"));
                                leaveModel.setStatus(row.getString("status"));

                                leaveModels.add(leaveModel);

                            }

                            callBack.notify(leaveModels, "leaves");

                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty list on error looks the same to the listener as a year with no leaves.
                leaveModels = new ArrayList<>();

                callBack.notify(leaveModels, "leaves");
            }
        });

        // One attempt of 500 * 60 = 30000 ms, since the retry count is 0.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);


    }
}
