/*
 * Fetches the logged-in user's client visits from the server and passes them to a CallBack as
 * DepartmentVisitModel objects. getClientVisits builds a query string from the stored user login
 * and IMEI, queues one GET on the shared Volley queue and returns at once. Volley later calls
 * either the response listener or the error listener. The response listener maps each JSON element
 * to a model and notifies the callback under the "getClientVisit" tag. The departmentVisitModels
 * field is replaced on each successful parse, so it holds only the latest result.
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

public class GetClientVisitManager{
    /**
     * Used for the preference reads, the queue lookup and the Toast shown on a parse failure, so
     * it has to remain usable until the request completes.
     */
    private Context parentActivity;
    private JSONObject jRequestParam;
    private CallBack callBack;
    private static final String TAG = "SyncManager";

    RequestQueue requestQueue;
    ArrayList<DepartmentVisitModel> departmentVisitModels;
    public String selectedGridDate;


    public GetClientVisitManager(Context context,
                                 CallBack callBack) {
        this.parentActivity = context;
        this.callBack = callBack;
    }



    /**
     * Each call sends one GET on the app's shared request queue. The result arrives later through
     * the callback, not as a return value.
     */
    public void getClientVisits(){


        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        // If the stored user object has no "Userlogin" key, getString throws before anything is
        // assigned and the GET goes to the bare base URL with no query. Otherwise, for login "u1"
        // and IMEI "9", the suffix becomes "/?userlogin=u1&imei=9".
        String url = "";

        JSONObject jLogin = PreferencesData.getJsonObject(parentActivity, "user");
        try {
            url = "/?userlogin=" + jLogin.getString("Userlogin");
            url += "&imei=" + PreferencesData.getString(this.parentActivity, "IMEI", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GETClientVisitURL+url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            // A new list per response, so a list already handed to the callback by
                            // an earlier call is left untouched.
                            departmentVisitModels = new ArrayList<DepartmentVisitModel>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject firstObject = response.getJSONObject(i);
                                DepartmentVisitModel departmentVisitModel = new DepartmentVisitModel();
                                departmentVisitModel.setVisitId(firstObject.getString("ID"));
                                departmentVisitModel.setUserId(firstObject.getString("UserLogin"));
                                departmentVisitModel.setClientname(firstObject.getString("ClientName"));
                                departmentVisitModel.setContact(firstObject.getString("MobNo"));
                                departmentVisitModel.getReason().setReasonTitle(firstObject.getString("Agenda"));
                                departmentVisitModel.setStatus(firstObject.getString("MeetingStatus"));
                                departmentVisitModel.setVisitCheckInTime(firstObject.getString("CheckIn"));
                                departmentVisitModel.setVisitCheckOutTime(firstObject.getString("CheckOut"));
                                departmentVisitModel.setVisitDate(firstObject.getString("MeetingDate"));
                                departmentVisitModel.setDescription(firstObject.getString("Remarks"));
                                // The coordinates are read as numbers and stored as their string
                                // form, so 31.5 becomes "31.5". A non-numeric value throws and
                                // ends the whole parse.
                                departmentVisitModel.setVisitLatitude(firstObject.getDouble("Latitude")+"");
                                departmentVisitModel.setVisitLongitude(firstObject.getDouble("Longitude")+"");

                                departmentVisitModels.add(departmentVisitModel);
                            }

                            callBack.notify(departmentVisitModels, "getClientVisit");


                        }catch (Exception e){
                            // A missing key or a wrong type in any one element ends up here. The
                            // Toast shows the message and the callback is not called, so the
                            // caller receives nothing for this request.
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
        // The retry policy uses a 30000 ms timeout and 0 retries, which means a single attempt. A
        // server that stays silent for 30 s leads to the error listener rather than a resend.
        requestQueue.add(jsonArrayRequest);


    }
}
