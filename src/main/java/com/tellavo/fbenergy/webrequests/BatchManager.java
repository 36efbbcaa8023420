/*
 * Fetches the list of product batches from the server and hands it to CallBack as "batches".
 * getProductBatches sends a GET carrying only the stored user id and IMEI. Each element of the
 * reply array is turned into a BatchModel. On a network failure a fixed two-batch list is
 * delivered instead, under the same type, so the caller cannot tell the two apart.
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
    ArrayList<BatchModel> batchModels;

    public String selectedGridDate;

    public BatchManager(Activity activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    /**
     * jObject is kept in jRequestParam and wrapped under "request". The GET itself carries only
     * the query string built below.
     */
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

        // userId defaults to "", so a missing id gives "/?Uid=&imei=…". With id "7" and IMEI "x"
        // the query is "/?Uid=7&imei=x".
        String url="/?Uid=";

        url=url+userId;
        url=url+"&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");


        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetBatchURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            batchModels = new ArrayList<>();

                            // Each element must have both "BatchID" and "BatchNo". A missing key
                            // throws, the catch shows a toast, and the callback is never called
                            // for that reply.
                            for(int i=0; i<response.length();i++) {

                                JSONObject jsonData = response.getJSONObject(i);

                                BatchModel batchModel = new BatchModel();

                                batchModel.setBatchId(jsonData.getString("BatchID"));
                                batchModel.setBatchNumber(jsonData.getString("BatchNo"));

                                batchModels.add(batchModel);
                            }

                            // An empty array still notifies, with an empty list.
                            callBack.notify(batchModels, "batches");
                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure two default batches are offered
                        batchModels = new ArrayList<>();
                        BatchModel batchModel1 = new BatchModel();

                        batchModel1.setBatchId("1");
                        batchModel1.setBatchNumber("Batch 1");

                        BatchModel batchModel2 = new BatchModel();

                        batchModel2.setBatchId("2");
                        batchModel2.setBatchNumber("Batch 2");

                        batchModels.add(batchModel1);
                        batchModels.add(batchModel2);

                        callBack.notify(batchModels, "batches");
                    }
                });

        // 30 s timeout with no retries, after which the fallback list below is used.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }
}
