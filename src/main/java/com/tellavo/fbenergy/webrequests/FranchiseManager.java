/*
 * Fetches the franchise list from the server and passes it to the CallBack as FranchiseModel
 * objects under the tag "franchises". getFrenchises builds a GET URL from the stored user id and
 * IMEI, queues it on the shared Volley queue and returns, and the answer comes later through a
 * listener. On success each row becomes a model, with three required fields and three optional
 * ones. On a network or server error the list is rebuilt from the JSON text cached in preferences
 * under "franchises", so the listener gets a list either way.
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
import com.tellavo.fbenergy.models.FranchiseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FranchiseManager {
    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    private Context parentActivity;
    private CallBack callBack;
    public String selectedGridDate;
    RequestQueue requestQueue;
    ArrayList<FranchiseModel> franchiseModels;

    public FranchiseManager(Context parentActivity, CallBack callBack) {

        this.parentActivity = parentActivity;
        this.callBack = callBack;

    }


    public void getFrenchises(final JSONObject jRequestParam) {

        this.jRequestParam = jRequestParam;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", this.jRequestParam);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        // For userId "42" and IMEI "abc" the query is "/?Uid=42&imei=abc", with values appended
        // unencoded.
        String url = "/?Uid=" + userId;
        url += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetFranchiseURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // A new list per response keeps one call's rows apart from another's.
                            franchiseModels = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject row = response.getJSONObject(i);

                                FranchiseModel franchise = new FranchiseModel();
                                // Partyid, Partyname and Address are required. If any is missing,
                                // getString throws, the catch shows a toast, and no callback is
                                // made for this response.
                                franchise.setFranchiseId(row.getString("Partyid"));
                                franchise.setFranchiseName(row.getString("Partyname"));
                                franchise.setAddress(row.getString("Address"));

                                // TotalVisits, LastVisitDate and Partycell are read only when
                                // present, so a row without them still yields a model and those
                                // setters are simply not called.
                                if (row.has("TotalVisits")) {
                                    franchise.setTotalVisits(row.getString("TotalVisits"));
                                }
                                if (row.has("LastVisitDate")) {
                                    franchise.setLastVisitDate(row.getString("LastVisitDate"));
                                }
                                if (row.has("Partycell")) {
                                    franchise.setFranchiseCell(row.getString("Partycell"));
                                }
                                franchiseModels.add(franchise);

                            }

                            // An empty array still notifies, with an empty list.
                            callBack.notify(franchiseModels, "franchises");

                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Fall back to the franchises cached in preferences
                String franchisesJson = PreferencesData.getString(parentActivity, "franchises", "");
                // When nothing is cached, the "" default is what goes to parseFranchises, and its
                // result is passed on unchanged.
                franchiseModels = PreferencesData.parseFranchises(franchisesJson);
                callBack.notify(franchiseModels, "franchises");

            }
        });

        // 500 * 60 = 30000 ms for the one attempt, since the retry count is 0.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);


    }

}
