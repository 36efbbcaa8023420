/*
 * Fetches the crop list from the server and passes it to the CallBack as CropModel objects under
 * the tag "crops". getCrop builds a GET URL from the stored user id and IMEI, adds the request to
 * the shared Volley queue and returns. The answer comes later through a listener: parsed rows on
 * success, or the locally stored crops on a network or server error, both under the same tag.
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
import com.tellavo.fbenergy.models.CropModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropManager {
    private static final String TAG = "SyncManager";
    private Context parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    public String selectedGridDate;
    RequestQueue requestQueue;
    ArrayList<CropModel> cropModels;

    public CropManager(Context parentActivity, CallBack callBack) {

        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    public void getCrop(final JSONObject jRequestParam) {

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
        // For userId "42" and IMEI "abc" the query is "/?Uid=42&imei=abc", appended as is with no
        // URL encoding.
        String url = "/?Uid=" + userId;
        url += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetCropURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // A new list for each response keeps rows from earlier calls out of
                            // this result.
                            cropModels = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject row = response.getJSONObject(i);

                                CropModel crop = new CropModel();
                                // Rows must carry CropID and Crop. If either is missing, getString
                                // throws and the catch shows a toast instead of notifying, so the
                                // listener hears nothing for that call.
                                crop.setCropId(row.getString("CropID"));
                                crop.setCropName(row.getString("Crop"));

                                cropModels.add(crop);

                            }

                            callBack.notify(cropModels, "crops");

                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Fall back to the locally stored crops
                cropModels = CropModel.getAllCrops(parentActivity, "");

                // The error path always notifies, which means the listener gets a list under
                // "crops" even when the device is offline.
                callBack.notify(cropModels, "crops");


            }
        });

        // Timeout of 500 * 60 = 30000 ms with 0 retries: one 30-second attempt, then the error
        // listener.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);


    }


}
