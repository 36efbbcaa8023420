/*
 * Fetches the logged-in user's planned client visits and delivers them to a CallBack under the
 * "getClientVisitPlan" tag. getClientVisitPlans builds a query from the stored login and IMEI,
 * queues one GET and returns without waiting. The response listener later turns each JSON element
 * into a DepartmentVisitModel. Only the id, user, client name, contact, agenda and status are
 * filled; check-in, check-out, date, remarks and coordinates stay unset.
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
import com.tellavo.fbenergy.models.DepartmentModel;
import com.tellavo.fbenergy.models.DepartmentVisitModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClientVisitPlanManager{
    private Context parentActivity;
    private JSONObject jRequestParam;
    private CallBack callBack;
    private static final String TAG = "SyncManager";

    RequestQueue requestQueue;
    ArrayList<DepartmentVisitModel> departmentVisitModels;
    public String selectedGridDate;


    public GetClientVisitPlanManager(Context context,
                                 CallBack callBack) {
        this.parentActivity = context;
        this.callBack = callBack;
    }



    /**
     * Sends one GET on the app's shared request queue. The reply is delivered only through the callback.
     */
    public void getClientVisitPlans(){


        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        // Remains empty when the stored user object lacks "Userlogin", because that getString
        // throws before either assignment. The request then hits the base URL alone.
        String url = "";

        JSONObject jLogin = PreferencesData.getJsonObject(parentActivity, "user");
        try {
            url = "/?userlogin=" + jLogin.getString("Userlogin");
            url += "&imei=" + PreferencesData.getString(this.parentActivity, "IMEI", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GETClientVisitPlanURL+url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            // Rebuilt on every successful response; entries from a previous
                            // response are not carried over.
                            departmentVisitModels = new ArrayList<DepartmentVisitModel>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject firstObject = response.getJSONObject(i);
                                DepartmentVisitModel departmentVisitModel = new DepartmentVisitModel();
                                departmentVisitModel.setVisitId(firstObject.getString("ID"));
                                departmentVisitModel.setUserId(firstObject.getString("UserLogin"));
                                departmentVisitModel.setClientname(firstObject.getString("ClientName"));
                                departmentVisitModel.setContact(firstObject.getString("MobNo"));
                                departmentVisitModel.getReason().setReasonTitle(firstObject.getString("Agenda"));
                                // All six keys are required. getString throws on the first absent
                                // one, and the whole list is abandoned.
                                departmentVisitModel.setStatus(firstObject.getString("MeetingStatus"));

                                departmentVisitModels.add(departmentVisitModel);
                            }

                            callBack.notify(departmentVisitModels, "getClientVisitPlan");


                        }catch (Exception e){
                            // Any parse failure only shows a Toast. The callback is not notified,
                            // so the caller gets no plan list for this call.
                            Toast.makeText(parentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }







                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        callBack.notify(DepartmentModel.getAllDepartments(parentActivity, ""), "departments");

                    }
                });

        // Add the request to the RequestQueue.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The 30000 ms timeout with 0 retries allows one attempt. A timeout goes straight to the
        // error listener.
        requestQueue.add(jsonArrayRequest);


    }
}
