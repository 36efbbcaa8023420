/*
 * Fetches franchise meeting history for a caller-supplied query and passes it to CallBack.notify
 * as FranchiseMeetingModel objects under the tag "history". getRecords appends the user id and
 * IMEI from preferences to the query, queues one GET against Variables.GetHistoricalDataURL and
 * returns. The success listener maps each array element to a model, and the error listener sends
 * an empty list instead.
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
import com.tellavo.fbenergy.models.FranchiseMeetingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFranchiseMeetingHistoryManager {

    private static final String TAG = "SyncManager";
    RequestQueue requestQueue;
    public String selectedGridDate;
    /**
     * An Activity here, used for preferences, the request queue and the Toast.
     */
    private Activity parentActivity;
    ArrayList<FranchiseMeetingModel> franchiseMeetingModels;
    private JSONObject jRequestParam;
    private CallBack callBack;

    public GetFranchiseMeetingHistoryManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    /**
     * queryString sits between the base URL and "&UserId=", so it has to carry the "?" and any
     * leading parameters itself. For example, "?a=1" with user "42" and IMEI "abc" gives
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
                            // not altered by a later request.
                            franchiseMeetingModels = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = response.getJSONObject(i);

                                FranchiseMeetingModel meetingModel = new FranchiseMeetingModel();
                                // All eight keys are read with getString, so any missing one
                                // throws and the Toast runs instead of the callback. The franchise
                                // fields go into the nested object returned by
                                // getMeetingFranchise.
                                meetingModel.setMeetingDate(obj.getString("VDate"));
                                meetingModel.getMeetingFranchise().setFranchiseName(obj.getString("PartyName"));
                                meetingModel.getMeetingFranchise().setFranchiseId(obj.getString("Partyid"));
                                meetingModel.getMeetingFranchise().setFranchiseCell(obj.getString("Partymobile"));
                                meetingModel.setMeetingAgenda(obj.getString("MeetingAgenda"));
                                meetingModel.setTotalMeetings(obj.getString("NoOfVisit"));
                                meetingModel.setLastMeetingDate(obj.getString("LastDate"));
                                meetingModel.setStatus(obj.getString("VStatus"));
                                franchiseMeetingModels.add(meetingModel);
                            }
                            // Uses the same "history" tag and URL base as
                            // GetHistoricalDataRequestManager, but here the list holds
                            // FranchiseMeetingModel objects.
                            callBack.notify(franchiseMeetingModels, "history");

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
                callBack.notify(new ArrayList<FranchiseMeetingModel>(), "history");
            }
        });

        // 30 second timeout with zero retries, so one failed attempt reaches the error listener
        // and its empty list.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);

    }
}
