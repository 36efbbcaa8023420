/*
 * Loads the prefield reasons and gives them to the caller's CallBack under the tag
 * "prefieldreasons". getReasons adds the user id and IMEI from PreferencesData to
 * Variables.GetPrefieldReasonsURL, queues a GET on the queue from VolleySingleton, and returns
 * before the reply. The ReasonID and Reason of each element fill one ReasonModel. On a Volley
 * error the stored list from ReasonModel.getAllPrefieldReasons is sent instead, while a reply that
 * cannot be read only raises a toast.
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
import com.tellavo.fbenergy.models.ReasonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefieldReasonManager {

    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    ArrayList<ReasonModel> reasonModels;
    /**
     * The context for preferences, the Volley queue, toasts and the stored fallback list.
     */
    private Activity parentActivity;

    public PrefieldReasonManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    public void getReasons(JSONObject param) {
        jRequestParam = param;
        requestQueue = VolleySingleton.getInstance(this.parentActivity).getRequestQueue();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String comp = PreferencesData.getString(parentActivity, "compCode", "");
        // For userId 42 the route becomes /?Uid=42&imei= plus the stored IMEI, appended to the
        // base address.
        String route = "/?Uid=" + userId;

        route += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetPrefieldReasonsURL + route,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arr) {
                        try {

                            // Rebuilt on every reply so earlier results are not mixed in; an empty
                            // array gives an empty list.
                            reasonModels = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject respObj = arr.getJSONObject(i);
                                ReasonModel reasonModel = new ReasonModel();
                                // getString throws when ReasonID or Reason is missing, which
                                // abandons the list built so far.
                                reasonModel.setReasonId(respObj.getString("ReasonID"));
                                reasonModel.setReasonTitle(respObj.getString("Reason"));
                                reasonModels.add(reasonModel);
                            }
                            callBack.notify(reasonModels,"prefieldreasons");

                        } catch (Exception ex) {
                            // No callback is made on this path, so a caller waiting on notify gets
                            // nothing.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the stored reasons come back under the same tag.
                callBack.notify(ReasonModel.getAllPrefieldReasons(parentActivity),"prefieldreasons");
            }
        });
        // A single 30-second attempt with no retry.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }


}
