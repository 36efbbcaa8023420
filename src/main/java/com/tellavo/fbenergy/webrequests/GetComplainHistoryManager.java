/*
 * Fetches the complaint history for one batch number and the stored user, and delivers it to a
 * CallBack under the "history" tag. getRecords builds the query and queues one GET on the shared
 * queue. The response listener maps each element to a ComplainModel, filling its nested franchise,
 * product, pack size and complaint type parts. On a request failure, the caller gets an empty list
 * under the same tag. On a parse failure, the caller gets only a Toast.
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
import com.tellavo.fbenergy.models.ComplainModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetComplainHistoryManager{
    /**
     * Held as an Activity rather than a plain Context; it backs the preference reads, the queue
     * lookup and the Toast.
     */
    private Activity parentActivity;
    private JSONObject jRequestParam;
    private CallBack callBack;
    private static final String TAG = "SyncManager";

    RequestQueue requestQueue;
    ArrayList<ComplainModel> complainModels;
    public String selectedGridDate;


    public GetComplainHistoryManager(Activity activity,
                                     CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }



    public void getRecords(String BatchNo){


        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        String UserID = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");

        // BatchNo goes directly after the base URL with no separator, so the base URL has to
        // supply whatever precedes it. For batch "B12" and user "7" the suffix is
        // "B12&UserId=7&imei=" followed by the IMEI.
        String rURL = BatchNo + "&UserId=" + UserID;
        rURL += "&imei=" + PreferencesData.getString(this.parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetHistoricalDataURL+rURL, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            // A fresh list for each response, independent of any list delivered
                            // earlier.
                            complainModels = new ArrayList<ComplainModel>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject firstObject = response.getJSONObject(i);
                                ComplainModel complain = new ComplainModel();
                                complain.getFranchise().setFranchiseName(firstObject.getString("Partyname"));
                                complain.getFranchise().setFranchiseId(firstObject.getString("Partyid"));
                                complain.getFranchise().setFranchiseCell(firstObject.getString("Partymobile"));
                                complain.getProduct().setProductName(firstObject.getString("Productname"));
                                complain.getPacksize().setSpecName(firstObject.getString("Specdesc"));
                                // The server's visit count is stored as the total number of
                                // complaints, kept as a string.
                                complain.setTotalComplains(firstObject.getString("NoOfVisit"));
                                complain.setLastComplainsDate(firstObject.getString("LastDate"));
                                complain.setBatchNo(firstObject.getString("BatchNo"));
                                complain.setCartonNumber(firstObject.getString("CartonNo"));
                                complain.setComplainDesc(firstObject.getString("Remarks"));
                                // Every key in this block is read with getString, so one absent
                                // key in any element throws and discards the whole list.
                                complain.getComplainType().setComplainTypeName(firstObject.getString("ComplainType"));

                                complainModels.add(complain);
                            }

                            callBack.notify(complainModels, "history");


                        }catch (Exception e){
                            // Parse failures end here with only a Toast. Unlike the error path,
                            // the callback is not called, so the caller receives neither data nor
                            // an empty list.
                            Toast.makeText(parentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }







                    }
                }, new Response.ErrorListener() {

                    // Without the server the caller gets an empty list under the same tag.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.notify(new ArrayList<ComplainModel>(), "history");
                    }
                });

        // Add the request to the RequestQueue.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The 30000 ms timeout and 0 retries make each call a single attempt.
        requestQueue.add(jsonArrayRequest);


    }
}
