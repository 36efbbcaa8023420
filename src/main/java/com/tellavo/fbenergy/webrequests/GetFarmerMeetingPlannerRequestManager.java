/*
 * Loads farmer meetings for a date and delivers them to a CallBack tagged "getFarmerMeeting".
 * getFarmerMeetings resets meetingModels, builds a GET URL from the user id, IMEI and date, and
 * queues it. Each response element becomes a FarmerMeetingModel with its farmer, village, optional
 * product, status and dates, and is marked as uploaded. A Volley error delivers the current
 * meetingModels list under the same tag, so success and failure share one tag.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.FarmerMeetingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFarmerMeetingPlannerRequestManager {
    private final static String TAG = "SyncManager";
    private Context parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    public String selectedGridDate;
    ArrayList<FarmerMeetingModel> meetingModels;
    boolean showProgress;

    /**
     * The context is used for preference reads, the shared request queue and error toasts.
     */
    public GetFarmerMeetingPlannerRequestManager(Context parentActivity, CallBack callBack, boolean showProgress) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
        this.showProgress = showProgress;
    }

    /**
     * date is sent unchanged as the VDate query value. The method returns once the request is
     * queued.
     */
    public void getFarmerMeetings(String date) {
        jRequestParam = new JSONObject();
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();

        // A fresh list for each call. The listeners read this field when they run, so an
        // overlapping call sends the earlier response into the newer list.
        meetingModels = new ArrayList<>();

        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        String requestUrl = "?UserId=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        requestUrl += "&VDate=" + date;

        if(parentActivity!=null&&showProgress) {
        }
        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                Variables.GetMeetingPlanURL + requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Required keys are MeetingId, FarmerID, Farmername, MobileNo,
                            // VillageID, VillageName, Status and MeetingDate. If any is missing,
                            // the code throws into the catch, which toasts the message and skips
                            // the callback, while rows already added stay in meetingModels.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                FarmerMeetingModel model = new FarmerMeetingModel();
                                model.setMeetingId(jsonObject.getString("MeetingId"));
                                model.getMeetingFarmer().setFarmerID(jsonObject.getString("FarmerID"));
                                model.getMeetingFarmer().setFarmerName(jsonObject.getString("Farmername"));
                                model.getMeetingFarmer().setFarmerCell(jsonObject.getString("MobileNo"));
                                if(jsonObject.has("Acreage"))
                                    model.getMeetingFarmer().setAcreage(jsonObject.getString("Acreage"));
                                // VillageID is stored twice: as a string on the farmer (12 becomes
                                // "12") and as an int on the village.
                                model.getMeetingFarmer().setVillageID(""+jsonObject.getInt("VillageID"));
                                model.getMeetingFarmerVillage().setVid(jsonObject.getInt("VillageID"));
                                model.getMeetingFarmerVillage().setVname(jsonObject.getString("VillageName"));
                                // Rows read from the server get "yes" for both the plan upload
                                // flag and the meeting upload flag.
                                model.setUploadedPlanOnServer("yes");
                                model.setUploadedOnServer("yes");
                                model.setPassedStatus(jsonObject.getString("Status"));
                                // Finalizeguestfarmer defaults to "no" when the key is absent.
                                if(jsonObject.has("Finalizeguestfarmer"))
                                    model.setMeetingFinalizedGuestFarmers(jsonObject.getString("Finalizeguestfarmer"));
                                else
                                    model.setMeetingFinalizedGuestFarmers("no");
                                // Product name and product id are optional and read independently,
                                // so either can be set without the other.
                                if(jsonObject.has("productName")) {
                                    model.getMeetingProduct().setProductName(jsonObject.getString("productName"));
                                }

                                if(jsonObject.has("productId"))
                                    model.getMeetingProduct().setProductId(jsonObject.getString("productId"));

                                // MeetingDate is always read. It also fills the execution date
                                // when ExecuteMeetingDate is absent or contains "1900", so a value
                                // like "1900-01-01" yields the planned date.
                                model.setMeetingDate(jsonObject.getString("MeetingDate"));

                                // A "1900" date marks a meeting that has not been executed yet
                                if(jsonObject.has("ExecuteMeetingDate")&&!jsonObject.getString("ExecuteMeetingDate").contains("1900"))
                                    model.setMeetingExecutionDate(jsonObject.getString("ExecuteMeetingDate"));
                                else
                                    model.setMeetingExecutionDate(jsonObject.getString("MeetingDate"));

                                meetingModels.add(model);
                            }
                            // An empty array still notifies, with an empty list.
                            callBack.notify(meetingModels, "getFarmerMeeting");
                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed only when one is set and still showing.
                if(parentActivity!=null&&progressDialog!=null) {
                    if(progressDialog.isShowing())
                        progressDialog.dismiss();
                }


                // Reuses the success tag. The list is whatever meetingModels references now, which
                // is empty for this call unless a later call replaced it.
                callBack.notify(meetingModels, "getFarmerMeeting");
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // One attempt with a 30000 ms timeout and 0 retries.
        requestQueue.add(jsonArrayRequest);

    }


}
