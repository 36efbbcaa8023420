/*
 * Fetches department visit reasons from the server and delivers them to a CallBack under the tag
 * "departmentVisitReasons". getDepartmentReasons builds a GET URL from the saved user id and IMEI
 * and queues a JsonArrayRequest, and the answer arrives later in one of two listeners. On success
 * each array element becomes a ReasonModel. On a Volley error the callback gets
 * ReasonModel.getAllDepartmentReasons for the same context instead, so the caller is answered
 * under one tag in both cases.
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
import com.tellavo.fbenergy.models.ReasonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDepartmentPurposeManager {
    private final static String TAG = "SyncManager";
    private Context parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    /**
     * Replaced by a new list on each successful response, so a list already handed to the callback
     * is not changed by later responses.
     */
    ArrayList<ReasonModel> models;

    public GetDepartmentPurposeManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * Returns as soon as the request is queued, and the result comes only through callBack. The
     * parameter is kept in jRequestParam, but the GET that is sent carries only the Uid and imei
     * query values.
     */
    public void getDepartmentReasons(JSONObject jRequestParam) {
        this.jRequestParam = jRequestParam;
        // Every call issues its own request on the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");
        // Missing preferences default to empty strings, so with nothing saved the suffix becomes
        // "/?Uid=&imei=".
        String requestUrl = "/?Uid=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        // Request a json response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                Variables.GetDepartmentVisitReasonURL + requestUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            models = new ArrayList<ReasonModel>();

                            // An empty response array still reaches the callback, as an empty
                            // list.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                ReasonModel model = new ReasonModel();
                                // Keys are read case-sensitively, and getString throws when VId or
                                // VName is absent. The catch then shows the message as a toast and
                                // does not call the callback for this response.
                                model.setReasonId(jsonObject.getString("VId"));
                                model.setReasonTitle(jsonObject.getString("VName"));
                                models.add(model);
                            }
                            callBack.notify(models, "departmentVisitReasons");
                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fallback list comes from ReasonModel for the same context and uses the
                // success tag, so the caller handles both outcomes in one place.
                callBack.notify(ReasonModel.getAllDepartmentReasons(parentActivity),"departmentVisitReasons");
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The policy above allows one attempt with a 30000 ms timeout and 0 retries, so a timeout
        // goes straight to onErrorResponse.
        requestQueue.add(jsonArrayRequest);

    }


}
