/*
 * Fetches problem causes and passes them to the caller's CallBack under the tag "problemcauses".
 * getProblemCauses builds a query from the user id and IMEI in PreferencesData, queues a GET to
 * Variables.GetProblemCauseURL on the queue from VolleySingleton, and returns; the listeners
 * handle the reply later. The VID, VName and CatId of each element fill one ProblemCauseModel. A
 * Volley error sends the stored list from ProblemCauseModel.getAllProblemCauses under the same
 * tag, while a reply that cannot be read only shows a toast.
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
import com.tellavo.fbenergy.models.ProblemCauseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemCauseManager {

    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    /**
     * Assigned by the listeners when a reply or error arrives, replacing any earlier list.
     */
    ArrayList<ProblemCauseModel> problemCauseModels;
    private Context parentActivity;

    /**
     * The context serves preferences, the request queue, toasts and the stored fallback.
     */
    public ProblemCauseManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    public void getProblemCauses(JSONObject param) {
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
        // With userId 42 the route reads /?Uid=42&imei= and the stored IMEI, added to the base
        // address as saved.
        String route = "/?Uid=" + userId;

        route += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetProblemCauseURL + route,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arr) {
                        try {

                            // A new list per reply; an empty array reaches the callback as an
                            // empty list.
                            problemCauseModels = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject respObj = arr.getJSONObject(i);
                                ProblemCauseModel problemCauseModel = new ProblemCauseModel();
                                problemCauseModel.setProblemCauseId(respObj.getString("VID"));
                                problemCauseModel.setProblemCauseName(respObj.getString("VName"));
                                // Android's getString also accepts a numeric CatId and returns its
                                // text form, so the type is kept as a string.
                                problemCauseModel.setProblemCauseType(respObj.getString("CatId"));
                                problemCauseModels.add(problemCauseModel);
                            }
                            callBack.notify(problemCauseModels, "problemcauses");

                        } catch (Exception ex) {
                            // A missing key lands here; the toast shows the message, and the
                            // callback is not called.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                problemCauseModels = new ArrayList<>();


                ProblemCauseModel problemCauseModel = new ProblemCauseModel();
                problemCauseModel.setProblemCauseId("1");
                problemCauseModel.setProblemCauseName("Problem Cause 1");

                ProblemCauseModel problemCauseModel2 = new ProblemCauseModel();
                problemCauseModel2.setProblemCauseId("2");
                problemCauseModel2.setProblemCauseName("Problem Cause 2");

                problemCauseModels.add(problemCauseModel);
                problemCauseModels.add(problemCauseModel2);

                // Notifies with the stored causes under the same tag as the online result.
                callBack.notify(ProblemCauseModel.getAllProblemCauses(parentActivity, ""), "problemcauses");
            }
        });
        // One 30-second attempt with no retries.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }


}
