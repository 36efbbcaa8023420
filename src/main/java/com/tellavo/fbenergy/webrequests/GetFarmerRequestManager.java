/*
 * Fetches the current user's farmer list with one Volley GET and hands it to the caller through
 * CallBack.notify under the tag "farmers". getFarmers builds the query from stored preferences,
 * queues the request and returns at once, so the result arrives later in one of two listeners. The
 * success listener turns each JSON object into a FarmerModel with its nested CropModel list. The
 * error listener instead rebuilds the list from the cached "farmers" preference string. Both paths
 * overwrite the shared farmerModels field before notifying, and the caller receives the same tag
 * either way.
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
import com.tellavo.fbenergy.models.FarmerModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFarmerRequestManager {

    private static final String TAG = "SyncManager";
    /**
     * Taken from VolleySingleton on each getFarmers call rather than in the constructor.
     */
    RequestQueue requestQueue;
    public String selectedGridDate;
    /**
     * Used to read preferences, to reach the queue and as the Toast context, including inside the
     * listeners long after getFarmers has returned.
     */
    private Context parentActivity;
    /**
     * Replaced by a new list on each response or error, so it holds only the most recent result.
     */
    ArrayList<FarmerModel> farmerModels;
    private JSONObject jRequestParam;
    /**
     * Receives the result at most once per getFarmers call, and not at all when parsing throws.
     */
    private CallBack callBack;

    public GetFarmerRequestManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    /**
     * Returns before any data arrives; the list is delivered asynchronously through callBack, on
     * the thread where Volley delivers responses (the main thread by default).
     */
    public void getFarmers(JSONObject jRequestParam) {
        this.jRequestParam = jRequestParam;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each preference read here passes "" as its fallback value.
        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String compId = PreferencesData.getString(parentActivity, "compCode", "");

        String requestUrl = "";
        // With userId "42" and IMEI "abc" the suffix is "/?Uid=42&imei=abc", appended directly to
        // Variables.GetFarmerURL; the values are concatenated as they are stored.
        requestUrl = "/?Uid=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetFarmerURL + requestUrl, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // A new list per response means a list already handed to the callback
                            // is not changed by a later request.
                            farmerModels = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = response.getJSONObject(i);
                                FarmerModel farmerModel = new FarmerModel();
                                // getString throws JSONException when a key is absent, so every
                                // key read without a has check is required; one missing key
                                // abandons the whole list and jumps to the catch below.
                                farmerModel.setFarmerID(obj.getString("FarmerID"));
                                farmerModel.setFarmerName(obj.getString("FarmerName"));
                                farmerModel.setVillageID(obj.getString("VillageID"));
                                farmerModel.setFarmerFatherName(obj.getString("FatherName"));
                                farmerModel.setFarmerAddress(obj.getString("Address"));
                                // FarmerCell is optional; when absent the model keeps whatever
                                // cell value a new FarmerModel starts with.
                                if (obj.has("FarmerCell")) {
                                    farmerModel.setFarmerCell(obj.getString("FarmerCell"));
                                }
                                farmerModel.setFasLastVisitDate(obj.getString("FASDate"));
                                farmerModel.setFasTotalVisits(obj.getString("FASVisit"));
                                farmerModel.setDemoLastVisitDate(obj.getString("DemoDate"));
                                farmerModel.setDemoTotalVisits(obj.getString("DemoVisit"));
                                farmerModel.setFieldDayLastVisitDate(obj.getString("FDDate"));
                                farmerModel.setFieldDayTotalVisits(obj.getString("FDVisit"));
                                farmerModel.setMeetingLastVisitDate(obj.getString("MeetingDate"));
                                farmerModel.setMeetingTotalVisits(obj.getString("MeetingVisit"));
                                farmerModel.setAcreage(obj.getString("CultivationArea"));


                                // CropList must be present and be an array, though it may be
                                // empty; each crop is appended to the list the farmer model
                                // already owns, obtained through getCropList.
                                JSONArray crops = obj.getJSONArray("CropList");

                                for (int j = 0; j < crops.length(); j++) {
                                    JSONObject crop = crops.getJSONObject(j);

                                    CropModel cropModel = new CropModel();

                                    cropModel.setCropId(crop.getString("CropID"));
                                    cropModel.setCropName(crop.getString("Crop"));
                                    cropModel.setCropAcreage(crop.getString("CropAcreage"));
                                    cropModel.setCropDuration(crop.getString("CropDuration"));
                                    // Harvesting time and sowing date are optional per crop,
                                    // checked the same way as FarmerCell.
                                    if (crop.has("CropHarvestingTime"))
                                        cropModel.setCropHarvestingTime(crop.getString("CropHarvestingTime"));
                                    if (crop.has("CropSowingDate"))
                                        cropModel.setCropSowingDate(crop.getString("CropSowingDate"));

                                    farmerModel.getCropList().add(cropModel);
                                }

                                farmerModels.add(farmerModel);
                            }

                            // Reached only after every object has parsed, so the caller never sees
                            // a partial list.
                            callBack.notify(farmerModels, "farmers");

                        } catch (Exception ex) {
                            // On any failure the exception message is shown as a short Toast and
                            // the callback is skipped for this request.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the locally cached farmer list
                String result = PreferencesData.getString(parentActivity, "farmers", "");
                // The cached string, possibly the "" fallback, is passed straight to parseFarmer,
                // and its result goes out under the same "farmers" tag as a live response.
                farmerModels = PreferencesData.parseFarmer(result);
                callBack.notify(farmerModels, "farmers");
            }
        });

        // Gives a 30 second timeout with zero retries, so a slow server produces a single error
        // after about 30 s and the cached list is used; the backoff multiplier has no effect
        // without retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queuing is the last step, so every value the listeners read is already set when they
        // run.
        requestQueue.add(jsonArrayRequest);


    }

}
