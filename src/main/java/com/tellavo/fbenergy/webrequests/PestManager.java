/*
 * Fetches the pest list for the signed-in user and delivers it to the caller's CallBack under the
 * tag "pests". getPests takes no arguments: the query carries only the user id and IMEI from
 * PreferencesData, and the GET runs on the queue from VolleySingleton. A Volley error falls back
 * to the stored list from PestModel.getAllPests. A reply that cannot be read shows a toast, and no
 * callback follows.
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
import com.tellavo.fbenergy.models.PestModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PestManager {

    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    /**
     * The list last built or loaded; it is replaced on each reply or error.
     */
    ArrayList<PestModel> models;
    private Context parentActivity;

    public PestManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    public void getPests() {
        requestQueue = VolleySingleton.getInstance(this.parentActivity).getRequestQueue();
        JSONObject parameters = new JSONObject();


        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String comp = PreferencesData.getString(parentActivity, "compCode", "");
        // For userId 42 the route is /?Uid=42&imei= plus the stored IMEI, added to
        // Variables.GetPestsURL.
        String route = "/?Uid=" + userId;
        route += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetPestsURL + route,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arr) {
                        try {

                            // A fresh list per reply; for each element, VID becomes the pest id
                            // and VName the title.
                            models = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject respObj = arr.getJSONObject(i);
                                PestModel pestModel = new PestModel();
                                pestModel.setPestId(respObj.getString("VID"));
                                pestModel.setPestTitle(respObj.getString("VName"));
                                models.add(pestModel);
                            }
                            callBack.notify(models, "pests");

                        } catch (Exception ex) {
                            // A missing VID or VName lands here, so the caller hears nothing on
                            // that path.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same tag as the online result, so the caller handles both lists alike.
                models = PestModel.getAllPests(parentActivity);
                callBack.notify(models, "pests");
            }
        });
        // One 30-second attempt; a timeout goes straight to the error listener.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

}
