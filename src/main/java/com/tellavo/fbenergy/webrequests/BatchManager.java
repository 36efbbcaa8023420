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
import com.tellavo.fbenergy.models.BatchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchManager {

    private final static String TAG = "SyncManager";

    private JSONObject jRequestParam;
    private CallBack callBack;
    RequestQueue requestQueue;
    private Activity parentActivity;
    ArrayList<BatchModel> reasonModels;

    public String selectedGridDate;

    public BatchManager(Activity activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    public void getProductBatches(JSONObject jObject) {
        jRequestParam = jObject;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("request",jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity,
                "userId", "");
        String compCode=PreferencesData.getString(parentActivity,
                "compCode", "");

        String url="/?Uid=";

        url=url+userId;
        url=url+"&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");


        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetBatchURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonObject) {

                        try {

                            reasonModels = new ArrayList<>();

                            for(int i=0; i<jsonObject.length();i++) {

                                JSONObject jsonData = jsonObject.getJSONObject(i);

                                BatchModel reasonModel = new BatchModel();

                                reasonModel.setBatchId(jsonData.getString("BatchID"));
                                reasonModel.setBatchNumber(jsonData.getString("BatchNo"));

                                reasonModels.add(reasonModel);
                            }

                            callBack.notify(reasonModels, "batches");
                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure two default batches are offered
                        reasonModels = new ArrayList<>();
                        BatchModel reasonModel1 = new BatchModel();

                        reasonModel1.setBatchId("1");
                        reasonModel1.setBatchNumber("Batch 1");

                        BatchModel reasonModel2 = new BatchModel();

                        reasonModel2.setBatchId("2");
                        reasonModel2.setBatchNumber("Batch 2");

                        reasonModels.add(reasonModel1);
                        reasonModels.add(reasonModel2);

                        callBack.notify(reasonModels, "batches");
                    }
                });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        requestQueue.add(jsonRequest);
    }
}
