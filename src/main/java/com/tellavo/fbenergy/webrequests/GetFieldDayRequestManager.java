/*
 * Downloads field-day trials for the current user and merges them into the trials already stored
 * on the device. The merged list goes to CallBack.notify under the tag "getFarmerFieldDay".
 * getFarmers builds a GET URL from stored preferences and queues it. The success listener starts
 * from PreferencesData.getAllFieldDays and appends only trials whose TrialId is not yet in that
 * list. The error listener sends the stored list alone, so the caller gets the same tag whether or
 * not the server answered.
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
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFieldDayRequestManager {

    private static final String TAG = "SyncManager";
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Context parentActivity;
    /**
     * Reloaded from local storage at the start of each successful response and then extended with
     * new server trials.
     */
    ArrayList<FarmerFieldTrialModel> trialModels;
    private JSONObject jRequestParam;
    private CallBack callBack;

    public GetFieldDayRequestManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    /**
     * Queues the field-day GET and returns immediately; the merged list arrives later through
     * callBack.
     */
    public void getFarmers(JSONObject jRequestParam) {
        this.jRequestParam = jRequestParam;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String compId = PreferencesData.getString(parentActivity, "compCode", "");

        String requestUrl = "";
        // With userId "42" and IMEI "abc" this yields Variables.GetFieldDayURL +
        // "/?Uid=42&imei=abc".
        requestUrl = "/?Uid=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetFieldDayURL + requestUrl, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Starting from the stored trials means a stored trial keeps its local
                            // data, and a server object with the same id changes nothing.
                            trialModels = PreferencesData.getAllFieldDays(parentActivity, "");

                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = response.getJSONObject(i);


                                // Skip trials that are already stored locally
                                boolean exists = false;
                                // A fresh model is built up front and filled only when no stored
                                // trial matches. On a match the variable points at the stored
                                // trial, but nothing is written to it.
                                FarmerFieldTrialModel trialModel = new FarmerFieldTrialModel();
                                for (FarmerFieldTrialModel trial : trialModels) {
                                    // The match on TrialId ignores case, so a stored "T1" and a
                                    // server "t1" count as one trial. New trials are added to
                                    // trialModels inside this loop, so a TrialId repeated later in
                                    // the same response also matches, and only its first
                                    // occurrence is kept.
                                    if (trial.getTrialId().equalsIgnoreCase(obj.getString("TrialId"))) {
                                        exists = true;
                                        trialModel = trial;
                                        break;
                                    }
                                }


                                if (!exists) {
                                    // The crop, product and earlier-visit fields are optional and
                                    // set only when present. The required fields below throw
                                    // JSONException if missing, which abandons the whole merge.
                                    if (obj.has("CropID"))
                                        trialModel.getTrialCrop().setCropId(obj.getString("CropID"));
                                    if (obj.has("CropName"))
                                        trialModel.getTrialCrop().setCropName(obj.getString("CropName"));
                                    if (obj.has("Productname"))
                                        trialModel.getTrialProduct().setProductName(obj.getString("Productname"));
                                    if (obj.has("NoOfVisit"))
                                        trialModel.getTrialFarmer().setPreFieldDayTotalVisits(obj.getString("NoOfVisit"));
                                    if (obj.has("LastVisitDate"))
                                        trialModel.getTrialFarmer().setPreFieldDayLastVisitDate(obj.getString("LastVisitDate"));
                                    trialModel.getTrialFarmer().setFarmerID(obj.getString("FarmerID"));
                                    trialModel.getTrialFarmer().setFarmerName(obj.getString("Farmername"));
                                    // VillageID is read with getInt, so its value must convert to
                                    // an int or the merge is abandoned.
                                    trialModel.getTrialFarmerVillage().setVid(obj.getInt("VillageID"));
                                    trialModel.getTrialFarmerVillage().setVname(obj.getString("VillageName"));
                                    // The single FieldDayConfimDate value fills both the field day
                                    // date and the due date.
                                    trialModel.setFieldDayDate(obj.getString("FieldDayConfimDate"));
                                    trialModel.setTrialDueDate(obj.getString("FieldDayConfimDate"));
                                    trialModel.setTrialId(obj.getString("TrialId"));

                                    if (obj.has("preFieldGuestFarmers")) {
                                        // The guest farmer entry is read as a string and passed to
                                        // the same PreferencesData.parseFarmer used for cached
                                        // farmer lists.
                                        trialModel.setPreFieldDayGuestFarmers(PreferencesData.parseFarmer(obj.getString("preFieldGuestFarmers")));
                                    }

                                    // Appended after the stored trials, so stored ones come first
                                    // and new ones follow in server order.
                                    trialModels.add(trialModel);

                                }

                            }

                            // Runs only if every new object parsed; on an exception the Toast
                            // below is shown and the callback is skipped.
                            callBack.notify(trialModels, "getFarmerFieldDay");

                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            // Without the server the stored field days come back under the same tag.
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify(PreferencesData.getAllFieldDays(parentActivity, ""), "getFarmerFieldDay");
            }
        });

        // 30 second timeout with zero retries, so one failed attempt goes straight to the stored
        // list.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);


    }

}
