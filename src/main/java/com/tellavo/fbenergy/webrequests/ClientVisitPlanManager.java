/*
 * Uploads one client visit to the server as a JSON POST and reports the outcome through the
 * CallBack given at construction. upload builds the body from the DepartmentVisitModel and from
 * the user object stored in preferences under "user". It then queues the request on the shared
 * Volley queue and returns at once, so the result arrives later in one of the two listeners. Both
 * outcomes use the tag "clientVisitPlan", with "success" on a response and null on an error, and
 * only the success path marks the model as uploaded.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.DepartmentVisitModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVisitPlanManager {
    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    private Context parentActivity;
    private CallBack callBack;
    public String selectedGridDate;
    ProgressDialog progressDialog ;
    RequestQueue requestQueue;

    public ClientVisitPlanManager(Context parentActivity, CallBack callBack){

        this.parentActivity = parentActivity;
        this.callBack = callBack;

    }


    /**
     * The model's getReason() must not be null, because its title is read for MeetingStatus.
     */
    public void upload(final DepartmentVisitModel departmentVisitModel){
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        final JSONObject jsonObjectUser = PreferencesData.getJsonObject(parentActivity, "user");

        try {
            jRequestParam = new JSONObject();

            // getString throws JSONException when Uid, Userlogin or Userfullname is missing from
            // the stored user. The catch below only prints it, so keys after the failing one are
            // left out of the body, and that body is still sent.
            jRequestParam.put("UserId", jsonObjectUser.getString("Uid"));
            jRequestParam.put("Latitude", departmentVisitModel.getVisitLatitude());
            jRequestParam.put("Longitude", departmentVisitModel.getVisitLongitude());
            jRequestParam.put("CheckIn", departmentVisitModel.getVisitCheckInTime());
            jRequestParam.put("CheckOut", departmentVisitModel.getVisitCheckOutTime());
            // CDate carries the next visit date, while VisitDate carries the date of this visit.
            jRequestParam.put("CDate", departmentVisitModel.getNextVisitDate());
            jRequestParam.put("VisitDate", departmentVisitModel.getVisitDate());
            jRequestParam.put("MobNo", departmentVisitModel.getContact());
            jRequestParam.put("ClientName", departmentVisitModel.getClientname());
            jRequestParam.put("MeetingStatus", departmentVisitModel.getReason().getReasonTitle());
            jRequestParam.put("Agenda", departmentVisitModel.getDescription());
            jRequestParam.put("UserLogin", jsonObjectUser.getString("Userlogin"));
            jRequestParam.put("ClientLocation", "");
            jRequestParam.put("UserName", jsonObjectUser.getString("Userfullname"));

        } catch (JSONException e) {
            e.printStackTrace();
        }



        JsonObjectRequest ClientVisitplanReq = new JsonObjectRequest(Request.Method.POST, Variables.ClientVisitPlanURL, jRequestParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{

                            // The response body is not read, so any reply that Volley accepts as a
                            // JSON object marks the model uploaded.
                            departmentVisitModel.setUploadedOnServer("yes");
                            callBack.notify("success","clientVisitPlan");

                        }
                        catch (Exception ex){

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null first argument is how the listener tells a failed upload from "success"
                // under the same tag.
                callBack.notify(null, "clientVisitPlan");
            }
        });
        // 500 * 60 = 30000 ms, so the attempt waits 30 seconds, and a retry count of 0 means one
        // attempt only before the error listener runs.
        ClientVisitplanReq.setRetryPolicy(new DefaultRetryPolicy(500*60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(ClientVisitplanReq);

    }



}
