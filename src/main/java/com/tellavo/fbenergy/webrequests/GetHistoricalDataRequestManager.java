/*
 * Fetches visit history for a caller-supplied query and passes it to CallBack.notify as
 * HistoricalRecordModel objects under the tag "history". getRecords appends the user id and IMEI
 * from preferences to the query, queues one GET against Variables.GetHistoricalDataURL and
 * returns. The success listener copies ten string fields from each array element into a model, and
 * the error listener sends an empty list under the same tag.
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
import com.tellavo.fbenergy.models.HistoricalRecordModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHistoricalDataRequestManager {

    private static final String TAG = "SyncManager";
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Activity parentActivity;
    ArrayList<HistoricalRecordModel> historicalRecordModels;
    private JSONObject jRequestParam;
    private CallBack callBack;

    public GetHistoricalDataRequestManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    /**
     * queryString sits between the base URL and "&UserId=", so it must bring its own "?" and
     * leading parameters. For example, "?a=1" with user "42" and IMEI "abc" gives
     * "?a=1&UserId=42&imei=abc".
     */
    public void getRecords(String queryString) {

        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();


        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String compId = PreferencesData.getString(parentActivity, "compCode", "");

        String requestUrl = "";
        requestUrl = queryString + "&UserId=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetHistoricalDataURL + requestUrl, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // A new list per response, so a list already given to the callback is
                            // not altered later.
                            historicalRecordModels = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = response.getJSONObject(i);

                                HistoricalRecordModel historicalRecordModel = new HistoricalRecordModel();
                                // All ten keys are read with getString, so a record missing any of
                                // them throws and the whole response is dropped. VType is stored
                                // as the document type.
                                historicalRecordModel.setFarmer(obj.getString("FarmerName"));
                                historicalRecordModel.setVillage(obj.getString("VillageName"));
                                historicalRecordModel.setDocType(obj.getString("VType"));
                                historicalRecordModel.setFarmerCell(obj.getString("MobileNo"));
                                historicalRecordModel.setCorpName(obj.getString("CorpName"));
                                historicalRecordModel.setNoOfVisit(obj.getString("NoOfVisit"));
                                historicalRecordModel.setLastDate(obj.getString("LastDate"));
                                historicalRecordModel.setVStatus(obj.getString("VStatus"));
                                historicalRecordModel.setProductDesc(obj.getString("ProductDesc"));
                                historicalRecordModel.setTotAcreage(obj.getString("TotAcreage"));
                                historicalRecordModels.add(historicalRecordModel);
                            }
                            // Uses the same "history" tag and URL base as
                            // GetFranchiseMeetingHistoryManager, but here the list holds
                            // HistoricalRecordModel objects.
                            callBack.notify(historicalRecordModels, "history");

                        } catch (Exception ex) {
                            // Shows the exception message briefly; the caller is not notified for
                            // this request.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            // Without the server the caller gets an empty list under the same tag.
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify(new ArrayList<HistoricalRecordModel>(), "history");
            }
        });

        // 30 second timeout with zero retries, so a slow server yields the empty list after a
        // single attempt.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);

    }
}
