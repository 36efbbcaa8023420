/*
 * Downloads the pre-field records for the stored user and merges them, by TrialId, into the
 * pre-fields already returned by PreferencesData. The merged list goes to the caller through
 * CallBack.notify with the tag "getFarmerPreField". getFarmers queues one GET on the shared Volley
 * queue. Each JSON entry either updates the stored model that has the same TrialId in place, or is
 * appended as a new FarmerFieldTrialModel. On a network error the stored pre-fields are returned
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

public class GetPreFieldsRequestManager {
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Context parentActivity;
    private CallBack callBack;
    ArrayList<FarmerFieldTrialModel> preFieldModels;
    private final static String TAG = "SyncManager";

    public GetPreFieldsRequestManager(Context context, CallBack callbacks){
        parentActivity = context;
        callBack = callbacks;
    }
    public void getFarmers(JSONObject jRequest){
        this.jRequestParam = jRequest;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userId= PreferencesData.getString(parentActivity,"userId","");
        String compCode = PreferencesData.getString(parentActivity,"compCode","");
        // The query is "/?Uid=<userId>&imei=<IMEI>", appended to GetPreFieldURL.
        String url="/?Uid=" + userId;
        url=url+ "&imei=" + PreferencesData.getString(parentActivity,"IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Variables.GetPreFieldURL+url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The merge starts from the stored pre-fields, so local entries with no match
                    // in the response remain in the result.
                    preFieldModels= PreferencesData.getAllPreFields(parentActivity,"");
                    for(int i=0;i<response.length();i++){
                        JSONObject object=response.getJSONObject(i);
                        FarmerFieldTrialModel model=new FarmerFieldTrialModel();
                        boolean isIdFound=false;
                        // TrialId is matched case-insensitively, and the first hit ends the
                        // search, so if storage holds duplicates only the first one is updated.
                        // Example: a stored "T1" and a response "t1" update that same object.
                        for(FarmerFieldTrialModel m:preFieldModels)
                            if(m.getTrialId().equalsIgnoreCase(object.getString("TrialId"))){
                                model=m;
                                isIdFound =true;
                                break;
                            }
                        if(!isIdFound)
                            model=new FarmerFieldTrialModel();
                        // CropName is optional, but every key read after it is required. A missing
                        // required key throws and aborts the whole response: the catch shows a
                        // toast and the callback is not notified, although matched models handled
                        // earlier may already have been changed.
                        if(object.has("CropName"))
                            model.getTrialCrop().setCropName(object.getString("CropName"));

                        model.getTrialFarmer().setFarmerID(object.getString("FarmerID"));
                        model.getTrialFarmer().setFarmerName(object.getString("FarmerName"));
                        model.getTrialFarmer().setPreFieldDayTotalVisits(object.getString("NoOfVisit"));
                        model.getTrialFarmer().setPreFieldDayLastVisitDate(object.getString("LastVisitDate"));
                        // VillageID is read with getInt, so its value must be a number or a
                        // numeric string.
                        model.getTrialFarmerVillage().setVid(object.getInt("VillageID"));
                        model.getTrialFarmerVillage().setVname(object.getString("VillageName"));
                        model.getTrialProduct().setProductId(object.getString("Productid"));
                        model.getTrialProduct().setProductName(object.getString("Productname"));
                        model.setTrialId(object.getString("TrialId"));
                        model.setTrialDueDate(object.getString("FieldDayConfimDate"));



                        // Matched models were changed in place, so only unmatched entries need to
                        // be appended.
                        if(!isIdFound)
                            preFieldModels.add(model);
                    }
                    callBack.notify(preFieldModels,"getFarmerPreField");
                } catch (Exception e) {
                    Toast.makeText(parentActivity, e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the stored pre-fields come back under the same tag.
                callBack.notify(PreferencesData.getAllPreFields(parentActivity,""),"getFarmerPreField");
            }
        });
        // A 30 second timeout with no retries, so one failed attempt falls back to the stored
        // pre-fields.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
