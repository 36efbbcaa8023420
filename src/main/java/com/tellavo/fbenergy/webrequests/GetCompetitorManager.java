/*
 * Loads the competitor list for the stored user id and passes it to a CallBack as CompititorModel
 * objects. getCompetitors keeps the given JSON request, builds a query from the stored "userId"
 * and IMEI, queues one GET and returns at once. On success, each element becomes a model and the
 * list is sent under the "competitors" tag. When parsing throws or the request fails, the callback
 * instead receives CompititorModel.getAllCompetitors, so both paths reach the callback.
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
import com.tellavo.fbenergy.models.CompititorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompetitorManager{
    private Context parentActivity;
    private JSONObject jRequestParam;
    private CallBack callBack;
    private static final String TAG = "SyncManager";

    RequestQueue requestQueue;
    ArrayList<CompititorModel> competitorModels;
    public String selectedGridDate;


    public GetCompetitorManager(Context context,
                                 CallBack callBack) {
        this.parentActivity = context;
        this.callBack = callBack;
    }



    public void getCompetitors(JSONObject jRequest){

        this.jRequestParam = jRequest;
        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String UserID = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");

        // For userId "42" and IMEI "9" this builds "/?Uid=42&imei=9". An unset id yields
        // "/?Uid=&imei=9" because the default is the empty string.
        String rURL = "/?Uid=" + UserID;
        rURL += "&imei=" + PreferencesData.getString(this.parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetCompetitorURL+rURL, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            competitorModels = new ArrayList<CompititorModel>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject firstObject = response.getJSONObject(i);
                                CompititorModel competitor = new CompititorModel();
                                // Each field is read only when its key exists. An element missing
                                // some keys still produces a model with those fields left unset
                                // instead of aborting the list.
                                if(firstObject.has("VID")){
                                    competitor.setCompititorId(firstObject.getString("VID"));
                                }
                                if(firstObject.has("VName")){
                                    competitor.setCompititorName(firstObject.getString("VName"));
                                }
                                if(firstObject.has("Turnover")){
                                    competitor.setCompititorTurnover(firstObject.getString("Turnover"));
                                }




                                // Added even when none of the three keys were present.
                                competitorModels.add(competitor);
                            }

                            callBack.notify(competitorModels, "competitors");


                        }catch (Exception e){
                            // A parse error first falls back to the stored competitors and only
                            // then shows the Toast, so the caller still gets data.
                            callBack.notify(CompititorModel.getAllCompetitors(parentActivity, ""), "competitiors");
                            Toast.makeText(parentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }







                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure, or the 30 s timeout set below, also hands back the
                        // stored list.
                        callBack.notify(CompititorModel.getAllCompetitors(parentActivity, ""), "competitiors");

                    }
                });

        // Add the request to the RequestQueue.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With 0 retries each call makes a single attempt, limited by the 30000 ms timeout.
        requestQueue.add(jsonArrayRequest);


    }
}
