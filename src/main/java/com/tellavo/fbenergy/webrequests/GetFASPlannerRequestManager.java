/*
 * Fetches a month of planned farm visits and hands them to a CallBack. getFarmers resets
 * visitPlanModels, builds a GET URL with user id, IMEI, the month and the first day of that month,
 * and queues it. Each response element becomes a FarmerVisitPlanModel with its village, date, id,
 * optional status and detail, and a nested list of FarmerModel entries taken from FarmersList.
 * Success notifies with the tag "farmerVisit". A Volley error notifies with the tag "error" and
 * also shows the error message as a toast.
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
import com.tellavo.fbenergy.models.FarmerModel;
import com.tellavo.fbenergy.models.FarmerVisitPlanModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFASPlannerRequestManager {
    private final static String TAG = "SyncManager";
    private Activity parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    /**
     * Both listeners read this field when they run. If getFarmers is called again before a
     * response arrives, that response fills and delivers the newer call's list.
     */
    ArrayList<FarmerVisitPlanModel> visitPlanModels;

    public GetFASPlannerRequestManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * yearMonth is a year-month string, and "-01" is appended to form the first day of that month.
     * "YYYY-MM" yields yearMonth=YYYY-MM and VDate=YYYY-MM-01.
     */
    public void getFarmers(String yearMonth) {
        jRequestParam = new JSONObject();
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();

        // Created before the request is sent so the error listener has a list to hand over; on
        // failure it is still empty for this call.
        visitPlanModels = new ArrayList<FarmerVisitPlanModel>();

        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        // The query starts with "?" directly, with no "/" before it.
        String requestUrl = "?UserId=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        requestUrl += "&yearMonth=" + yearMonth;
        requestUrl += "&VDate=" + yearMonth + "-01";

        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                Variables.GetFASPlannerURL + requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // An empty array delivers an empty list under "farmerVisit".
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                FarmerVisitPlanModel model = new FarmerVisitPlanModel();
                                // VillageID is read with getInt, which also accepts a numeric
                                // string. A non-numeric value throws into the catch.
                                model.getPlannedVillage().setVid(jsonObject.getInt("VillageID"));
                                model.getPlannedVillage().setVname(jsonObject.getString("VillageName"));
                                model.setPlanVisitDate(jsonObject.getString("VDate"));
                                model.setPlanId(jsonObject.getString("VID"));
                                // VStatus and FarmerNames are optional. When either is absent, the
                                // model keeps the value it was created with.
                                if(jsonObject.has("VStatus")) {
                                    model.setPlanIsEditable(jsonObject.getString("VStatus"));
                                }
                                if(jsonObject.has("FarmerNames")) {
                                    model.setPlanDetail(jsonObject.getString("FarmerNames"));
                                }
                                model.setPlanId(jsonObject.getString("VID"));
                                // FarmersList is required and must be an array. If it is missing,
                                // the whole response ends in the catch with no callback.
                                JSONArray farmerArray = jsonObject.getJSONArray("FarmersList");
                                for (int j = 0; j < farmerArray.length(); j++) {
                                    // Each nested farmer requires FarmerID and FarmerName, and a
                                    // missing key aborts the whole response. CropAcreage and
                                    // FarmerCell are read only when present.
                                    JSONObject plannedFarmer = farmerArray.getJSONObject(j);
                                    FarmerModel farmer = new FarmerModel();
                                    farmer.setFarmerID(plannedFarmer.getString("FarmerID"));
                                    farmer.setFarmerName(plannedFarmer.getString("FarmerName"));
                                    if(plannedFarmer.has("CropAcreage"))
                                        farmer.setAcreage(plannedFarmer.getString("CropAcreage"));
                                    if(plannedFarmer.has("FarmerCell"))
                                        farmer.setFarmerCell(plannedFarmer.getString("FarmerCell"));
                                    // Added to the list owned by this plan, so each plan carries
                                    // its own farmers in response order.
                                    model.getPlannedFarmers().add(farmer);
                                }
                                visitPlanModels.add(model);
                            }
                            callBack.notify(visitPlanModels, "farmerVisit");
                        } catch (Exception ex) {
                            // Rows parsed before a failure stay in visitPlanModels, but the callback
                            // is not notified.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error tag differs from the success tag, so the caller can tell failure from
                // an empty month. The list passed is the one reset at the start of the call.
                callBack.notify(visitPlanModels, "error");
                Toast.makeText(parentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Single attempt with a 30000 ms timeout and 0 retries.
        requestQueue.add(jsonArrayRequest);

    }


}
