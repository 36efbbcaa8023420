/*
 * Loads the district list from the server for an Activity and passes it to a CallBack tagged
 * "districts". getDistricts appends the saved user id and IMEI to Variables.GetDistrictsURL and
 * queues a GET, and parsing happens later in the response listener. Each array element becomes a
 * DistrictModel. Any request error delivers DistrictModel.getAllDistricts(activity, "") under the
 * same tag instead.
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
import com.tellavo.fbenergy.models.DistrictModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDistrictManager {
    private final static String TAG = "SyncManager";
    private Activity parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    /**
     * Rebuilt from scratch on each successful response, so earlier lists given to the callback are
     * left as they were.
     */
    ArrayList<DistrictModel> districtModels;

    public GetDistrictManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * Returns once the request is queued. jRequestParam is stored, but the URL is built only from
     * the Uid and imei values.
     */
    public void getDistricts(JSONObject jRequestParam) {
        this.jRequestParam = jRequestParam;
        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        // With user id "7" and IMEI "x" the URL ends in "/?Uid=7&imei=x". Absent preferences give
        // empty values after the equals signs.
        String requestUrl = "/?Uid=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                Variables.GetDistrictsURL + requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            districtModels = new ArrayList<DistrictModel>();

                            // An empty array yields an empty list, which is still passed to the
                            // callback.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                DistrictModel model = new DistrictModel();
                                // The id key read here is "Vid", and keys are case-sensitive. A
                                // missing key throws into the catch, which toasts the message and
                                // skips the callback.
                                model.setDistrictId(jsonObject.getString("Vid"));
                                model.setDistrictName(jsonObject.getString("DistrictName"));
                                districtModels.add(model);
                            }
                            callBack.notify(districtModels, "districts");
                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fallback passes an empty string as its second argument and reuses the
                // "districts" tag, so success and failure look alike to the caller.
                callBack.notify(DistrictModel.getAllDistricts(parentActivity,""), "districts");
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued with a single attempt: 30000 ms timeout and 0 retries.
        requestQueue.add(jsonArrayRequest);
    }
}
