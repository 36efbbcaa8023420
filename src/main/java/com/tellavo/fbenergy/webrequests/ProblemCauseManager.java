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
    ArrayList<ProblemCauseModel> reasonModels;
    private Context parentActivity;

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
        String route = "/?Uid=" + userId;

        route += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetProblemCauseURL + route,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arr) {
                        try {

                            reasonModels = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject respObj = arr.getJSONObject(i);
                                ProblemCauseModel farmerModel = new ProblemCauseModel();
                                farmerModel.setProblemCauseId(respObj.getString("VID"));
                                farmerModel.setProblemCauseName(respObj.getString("VName"));
                                farmerModel.setProblemCauseType(respObj.getString("CatId"));
                                reasonModels.add(farmerModel);
                            }
                            callBack.notify(reasonModels, "problemcauses");

                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reasonModels = new ArrayList<>();


                ProblemCauseModel farmerModel = new ProblemCauseModel();
                farmerModel.setProblemCauseId("1");
                farmerModel.setProblemCauseName("Problem Cause 1");

                ProblemCauseModel farmerModel2 = new ProblemCauseModel();
                farmerModel2.setProblemCauseId("2");
                farmerModel2.setProblemCauseName("Problem Cause 2");

                reasonModels.add(farmerModel);
                reasonModels.add(farmerModel2);

                callBack.notify(ProblemCauseModel.getAllProblemCauses(parentActivity, ""), "problemcauses");
            }
        });
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }


}
