/*
 * Fetches the current user's guest farmers with one Volley GET and hands them to CallBack.notify
 * as FarmerModel objects under the tag "guestfarmers". getGuestFarmers builds the query from
 * stored preferences, queues the request and returns. The success listener maps four keys of each
 * array element onto a new FarmerModel. The error listener rebuilds the list from the cached
 * "guestfarmers" preference string, so the caller gets the same tag either way.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGuestFarmersManager {

    private static final String TAG = "SyncManager";
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Activity parentActivity;
    ArrayList<FarmerModel> guestFarmers;
    private JSONObject jRequestParam;
    private CallBack callBack;

    public GetGuestFarmersManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    /**
     * Returns before any data arrives; the list is delivered later through callBack.
     */
    public void getGuestFarmers(JSONObject jRequestParam) {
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
        // With userId "42" and IMEI "abc" this yields Variables.GetGuestFarmers +
        // "/?Uid=42&imei=abc".
        requestUrl = "/?Uid=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetGuestFarmers + requestUrl, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // A new list per response, so results already handed out are not
                            // changed by later requests.
                            guestFarmers = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = response.getJSONObject(i);
                                FarmerModel farmerModel = new FarmerModel();
                                // Guest records use their own keys: GuestFarmerID fills the farmer
                                // id, CellNo the cell and TotAcreage the acreage. All four are
                                // required through getString, so any missing key abandons the
                                // list.
                                farmerModel.setFarmerID(obj.getString("GuestFarmerID"));
                                farmerModel.setFarmerName(obj.getString("FarmerName"));
                                farmerModel.setFarmerCell(obj.getString("CellNo"));
                                farmerModel.setAcreage(obj.getString("TotAcreage"));

                                guestFarmers.add(farmerModel);
                            }

                            // Reached only when every guest farmer parsed; otherwise the Toast
                            // below is shown and the callback is skipped.
                            callBack.notify(guestFarmers, "guestfarmers");

                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the locally cached guest farmers
                String result = PreferencesData.getString(parentActivity, "guestfarmers", "");
                // Uses the same parseFarmer as the farmer cache, and the cached string (possibly
                // the "" fallback) is passed to it unchanged.
                guestFarmers = PreferencesData.parseFarmer(result);
                callBack.notify(guestFarmers, "guestfarmers");
            }
        });

        // 30 second timeout with zero retries, so a single failure switches to the cached list.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);

    }
}
