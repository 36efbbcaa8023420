/*
 * Retrieves historical visit records and passes them to a CallBack tagged "history". getRecords
 * takes a query fragment built by the caller, adds the saved user id and IMEI, and queues a GET to
 * Variables.GetHistoricalDataURL. Each response element becomes a DepartmentVisitModel holding
 * visit date, reason, visit count and last date. A Volley error yields an empty list under the
 * same tag.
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
import com.tellavo.fbenergy.models.DepartmentVisitModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEIHistoricalDataRequestManager {
    private final static String TAG = "SyncManager";
    private Activity parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    ArrayList<DepartmentVisitModel> historicalRecordModels;

    public GetEIHistoricalDataRequestManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * url goes right after the base URL and is followed by "&UserId=" and "&imei=", so it must
     * already open the query string. For example, "?m=1" gives "?m=1&UserId=<id>&imei=<imei>". The
     * method returns once the request is queued.
     */
    public void getRecords(String url) {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        String requestUrl = url + "&UserId=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                Variables.GetHistoricalDataURL + requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // A new list for every response, so lists already delivered are not
                            // touched.
                            historicalRecordModels = new ArrayList<DepartmentVisitModel>();

                            // An empty array gives an empty list, which is still delivered.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                DepartmentVisitModel model = new DepartmentVisitModel();
                                model.setVisitDate(jsonObject.getString("VDate"));
                                // Every row gets the fixed department name "Department". No
                                // department field of the response is read.
                                model.getDepartment().setDepartmentName("Department");
                                model.getReason().setReasonTitle(jsonObject.getString("Reason"));
                                // All values are stored as strings, including NoOfVisit. getString
                                // throws when any key is absent, and the catch then toasts the
                                // message and skips the callback.
                                model.setTotalVisits(jsonObject.getString("NoOfVisit"));
                                // The server's LastDate value goes into the model's next visit
                                // date field.
                                model.setNextVisitDate(jsonObject.getString("LastDate"));
                                historicalRecordModels.add(model);
                            }
                            callBack.notify(historicalRecordModels, "history");
                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the caller gets an empty list under the same tag.
                callBack.notify(new ArrayList<DepartmentVisitModel>(), "history");
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // One attempt only: 30000 ms timeout and 0 retries.
        requestQueue.add(jsonArrayRequest);

    }


}
