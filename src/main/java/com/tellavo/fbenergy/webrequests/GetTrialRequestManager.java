/*
 * Fetches the field trials for the stored user on a given visit date and merges them, by
 * DEMOPlanID, into the trials kept in PreferencesData. The result goes to the caller via
 * CallBack.notify with the tag "getFarmerTrial". getFarmers builds the query from the userId, the
 * IMEI and the date, then queues one GET on the shared Volley queue. Each response entry either
 * updates the matching stored FarmerFieldTrialModel or is appended as a new one, and every field
 * is optional, so partial entries are accepted. On a network error the stored trials are returned
 * as read, under the same tag.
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
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTrialRequestManager {
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Context parentActivity;
    private CallBack callBack;
    ArrayList<FarmerFieldTrialModel> trialModels;
    private final static String TAG = "SyncManager";

    public GetTrialRequestManager(Context context, CallBack callbacks){
        parentActivity = context;
        callBack = callbacks;
    }
    public void getFarmers(String vDate){
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userId= PreferencesData.getString(parentActivity,"userId","");
        String compCode = PreferencesData.getString(parentActivity,"compCode","");
        // Example: user u, IMEI i and date d give GetFieldTrialURL + "/?UserId=u&imei=i&VDate=d".
        // vDate is appended without encoding, so its format must be what the server expects.
        String url="/?UserId=" + userId;
        url=url+ "&imei=" + PreferencesData.getString(parentActivity,"IMEI","");
        url=url+ "&VDate=" + vDate;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Variables.GetFieldTrialURL+url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The merge begins with the stored trials, so local trials absent from the
                    // response are kept.
                    trialModels= PreferencesData.getAllFieldTrials(parentActivity,"");
                    for(int i=0;i<response.length();i++){
                        JSONObject object=response.getJSONObject(i);
                        FarmerFieldTrialModel model=new FarmerFieldTrialModel();
                        boolean isIdFound=false;
                        int index=0;
                        // index counts the entries passed before the match, so on a hit it holds
                        // the position of the matched model. The match is case-insensitive on
                        // DEMOPlanID. An entry without DEMOPlanID never matches and becomes a new
                        // trial with no id set.
                        for(FarmerFieldTrialModel m:trialModels)
                        {
                            if(object.has("DEMOPlanID") && m.getTrialId().equalsIgnoreCase(object.getString("DEMOPlanID"))){
                                model=m;
                                isIdFound =true;
                                break;
                            }
                            index++;
                        }
                        // Each field is copied only when its key is present. A partial entry
                        // therefore leaves the other fields of a matched model as they were.
                        if(object.has("DEMOPlanID"))
                            model.setTrialId(object.getString("DEMOPlanID"));
                        if(object.has("Productname"))
                            model.getTrialProduct().setProductName(object.getString("Productname"));
                        if(object.has("Productid"))
                            model.getTrialProduct().setProductId(object.getString("Productid"));
                        if(object.has("Categorydesc"))
                            model.getProductCategory().setCategoryName(object.getString("Categorydesc"));
                        if(object.has("Categoryid"))
                            model.getProductCategory().setCategoryId(object.getString("Categoryid"));
                        if(object.has("SpecDesc"))
                            model.getTrialPackSize().setSpecName(object.getString("SpecDesc"));
                        if(object.has("SpecId"))
                            model.getTrialPackSize().setSpecId(object.getString("SpecId"));
                        if(object.has("SpecId"))
                            model.getTrialPackSize().setSpecId(object.getString("SpecId"));
                        if(object.has("Vstatus"))
                            model.setTrialCompleteStatus(object.getString("Vstatus"));
                        // New ids are appended. A matched model was already changed in place, and
                        // set() puts it back at its own position; for example, a match at position
                        // 2 gives set(2, model).
                        if(!isIdFound)
                            trialModels.add(model);
                        else
                            trialModels.set(index,model);
                    }
                    // Reached only if every array element was a JSON object. Otherwise the catch
                    // shows a toast and no notification is sent.
                    callBack.notify(trialModels,"getFarmerTrial");
                } catch (Exception e) {
                    Toast.makeText(parentActivity, e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the stored trials come back under the same tag.
                callBack.notify(PreferencesData.getAllFieldTrials(parentActivity,""),"getFarmerTrial");
            }
        });
        // A 30 second timeout with no retries, so one failed attempt falls back to the stored
        // trials.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
