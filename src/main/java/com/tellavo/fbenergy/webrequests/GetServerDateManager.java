/*
 * Fetches the server's date and time and stores it in PreferencesData under "ServerDateTime" for
 * later reads. getServerDate takes its context from App rather than from a constructor argument.
 * It builds the query from the stored userId and IMEI and queues one GET on the shared Volley
 * queue. Only the first element of the response array is read, and nothing is reported back to a
 * caller. On a parse or network error the previously stored value stays unchanged.
 */
package com.tellavo.fbenergy.webrequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetServerDateManager {
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    private final static String TAG = "SyncManager";

    public void getServerDate(){
        requestQueue = VolleySingleton.getInstance(App.getAppContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        String userId= PreferencesData.getString(App.getAppContext(),"userId","");
        String compCode = PreferencesData.getString(App.getAppContext(),"compCode","");
        // The query is "/?Uid=<userId>&imei=<IMEI>", appended to GetServerDateTime.
        String url="/?Uid=" + userId;
        url=url+ "&imei=" + PreferencesData.getString(App.getAppContext(),"IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Variables.GetServerDateTime+url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array or a missing ServerDateTime key throws JSONException, which
                    // is only printed, so the saved value is kept.
                    JSONObject object = response.getJSONObject(0);
                    String serverDate=object.getString("ServerDateTime");
                    PreferencesData.saveString(App.getAppContext(), "ServerDateTime", serverDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A 30 second timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
