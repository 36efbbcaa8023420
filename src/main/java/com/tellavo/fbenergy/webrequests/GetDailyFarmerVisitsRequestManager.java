/*
 * Fetches the farmer visits for one date and merges them into the visits kept in preferences, then
 * hands the merged list to a CallBack under the "getFarmerVisit" tag. getFarmers builds a query
 * from the stored user id, IMEI and chosen date, queues one GET and returns. The response listener
 * starts from PreferencesData.getAllVisits. For each server entry it updates the stored visit with
 * the same date and farmer id, or appends a new one, and then notifies. A request failure sends
 * the stored visits unchanged.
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
import com.tellavo.fbenergy.models.FarmerVisitModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDailyFarmerVisitsRequestManager{
    private Context parentActivity;
    private JSONObject jRequestParam;
    private CallBack callBack;
    private static final String TAG = "SyncManager";

    RequestQueue requestQueue;
    ArrayList<FarmerVisitModel> visitModels;
    public String selectedGridDate;


    public GetDailyFarmerVisitsRequestManager(Context context,
                                 CallBack callBack) {
        this.parentActivity = context;
        this.callBack = callBack;
    }



    /**
     * selectedDate is only sent to the server as VDate. The matching in the listener uses the
     * VDate each returned element carries, not this argument.
     */
    public void getFarmers(String selectedDate){


        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String UserID = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");

        // This query starts directly with "?", with no "/" before it. For user "42" and IMEI "9"
        // it becomes "?UserId=42&imei=9&VDate=" followed by selectedDate.
        String rURL = "?UserId=" + UserID;
        rURL += "&imei=" + PreferencesData.getString(this.parentActivity, "IMEI", "");
        rURL += "&VDate=" + selectedDate;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetFASDailyListURL+rURL, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            // Starting from the stored visits means the callback receives the
                            // stored visits plus or updated by the server's rows, not just the
                            // server's rows.
                            visitModels = PreferencesData.getAllVisits(parentActivity, "");

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject firstObject = response.getJSONObject(i);
                                // Used only when no stored match is found. On a match it is
                                // replaced by the stored object.
                                FarmerVisitModel visit = new FarmerVisitModel();
                                boolean isfound = false;
                                // Counts the stored entries passed before the match. Each
                                // non-matching entry increments it, so it ends at the match's
                                // index: a match on the third stored visit leaves it at 2.
                                int position = 0;
                                // Look for a stored visit with the same date and farmer to update in place
                                for(FarmerVisitModel f : visitModels){
                                    // If the server element has no FarmerID, the scan never
                                    // matches, so that element is always appended as a new visit.
                                    if(firstObject.has("FarmerID")) {
                                        // Compares the stored date's yyyy-MM-dd (its first ten
                                        // characters) with the whole VDate. A stored date shorter
                                        // than ten characters throws, and the outer catch drops
                                        // the entire merge.
                                        if (f.getVisitDate().substring(0,10).equalsIgnoreCase(firstObject.getString("VDate"))) {
                                            if (f.getVisitFarmer().getFarmerID().equalsIgnoreCase(firstObject.getString("FarmerID"))) {
                                                // visit now refers to the stored object itself, so
                                                // the setters below change that stored entry in
                                                // place.
                                                visit = f;
                                                isfound = true;
                                                break;
                                            } else {
                                                position++;
                                            }
                                        } else {
                                            position++;
                                        }
                                    }
                                }
                                if(firstObject.has("FarmerID")) {
                                    visit.getVisitFarmer().setFarmerID(firstObject.getString("FarmerID"));
                                }
                                if(firstObject.has("FarmerName")) {
                                    visit.getVisitFarmer().setFarmerName(firstObject.getString("FarmerName"));
                                }
                                if(firstObject.has("FASDate")) {
                                    visit.getVisitFarmer().setFasLastVisitDate(firstObject.getString("FASDate"));
                                 }

                                if(firstObject.has("FarmerCell")) {
                                    visit.getVisitFarmer().setFarmerCell(firstObject.getString("FarmerCell"));
                                }


                                if(firstObject.has("VillageID")) {
                                    // getInt throws if VillageID is not numeric, which ends the
                                    // whole merge through the outer catch.
                                    visit.getVisitFarmerVillage().setVid(firstObject.getInt("VillageID"));
                                }

                                if(firstObject.has("VillageName")) {
                                    visit.getVisitFarmerVillage().setVname(firstObject.getString("VillageName"));
                                }

                                if(firstObject.has("VDate")) {
                                    visit.setVisitDate(firstObject.getString("VDate"));
                                }

                                if(firstObject.has("FASPlanID")) {
                                    visit.setVisitId(firstObject.getString("FASPlanID"));
                                }

                                if(firstObject.has("CropAcreage")) {
                                    visit.getVisitFarmer().setAcreage(firstObject.getString("CropAcreage"));
                                    // The acreage is written twice: to the nested farmer and to
                                    // the visit itself.
                                    visit.setVisitFarmerAcre(firstObject.getString("CropAcreage"));
                                }
                                // Only unmatched entries grow the list. For a match, set writes
                                // back at its index the same object that is already there.
                                if(isfound == false){
                                    visitModels.add(visit);
                                }else{
                                    visitModels.set(position, visit);
                                }
                            }

                            // The merged list is only passed to the callback; nothing in this
                            // listener writes it back to preferences.
                            callBack.notify(visitModels, "getFarmerVisit");


                        }catch (Exception e){
                            // Any exception during the merge shows a Toast and skips the callback,
                            // so the caller gets neither the merged nor the stored list.
                            Toast.makeText(parentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }







                    }
                }, new Response.ErrorListener() {

                    // Without the server the stored visits come back under the same tag.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.notify(PreferencesData.getAllVisits(parentActivity, ""), "getFarmerVisit");
                    }
                });

        // Add the request to the RequestQueue.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a 30000 ms timeout and 0 retries, a slow server falls back to the stored visits
        // after one attempt.
        requestQueue.add(jsonArrayRequest);


    }
}
