/*
 * Fetches the on-demand farmer list for the stored user and delivers it as OnDemandFarmerModel
 * objects through CallBack.notify with the tag "OnDemand". getFarmers builds the query from the
 * userId and IMEI kept in PreferencesData and queues one GET on the shared Volley queue. On
 * success each array entry becomes one model. On a network error the list is rebuilt from the
 * "farmers" string stored in preferences, so the caller receives the same tag either way.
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
import com.tellavo.fbenergy.models.OnDemandFarmerModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOnDemandFarmerRequestManager {
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Context parentActivity;
    private CallBack callBack;
    ArrayList<OnDemandFarmerModel> farmerModels;
    private final static String TAG = "SyncManager";

    public GetOnDemandFarmerRequestManager(Context context, CallBack callbacks){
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
        // The query is "/?Uid=<userId>&imei=<IMEI>", appended to GetOnDemandFarmerURL. Preferences
        // that were never saved give empty values, as in "/?Uid=&imei=".
        String url="/?Uid=" + userId;
        url=url+ "&imei=" + PreferencesData.getString(parentActivity,"IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Variables.GetOnDemandFarmerURL+url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    farmerModels=new ArrayList<>();
                    for(int i=0;i<response.length();i++){
                        JSONObject object=response.getJSONObject(i);
                        OnDemandFarmerModel model=new OnDemandFarmerModel();
                        model.setFarmerID(object.getString("VID"));
                        model.setFarmerName(object.getString("VName"));
                        // FarmerCell is optional and stays unset when absent. VID, VName and
                        // TotAcreage are required: if one is missing, getString throws, the catch
                        // shows a toast and nothing is notified for this response.
                        if(object.has("FarmerCell"))
                            model.setFarmerCell(object.getString("FarmerCell"));
                        model.setAcreage(object.getString("TotAcreage"));
                        farmerModels.add(model);
                    }
                    callBack.notify(farmerModels,"OnDemand");
                } catch (Exception e) {
                    Toast.makeText(parentActivity, e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Offline fallback: the last farmer list saved under "farmers" is parsed instead,
                // with "" passed when nothing was saved.
                String farmerData = PreferencesData.getString(parentActivity, "farmers", "");
                farmerModels = OnDemandFarmerModel.parseOnDemandFarmerModels(farmerData);
                callBack.notify(farmerModels, "OnDemand");
            }
        });
        // A 30 second timeout with no retries, so one failed attempt goes straight to the
        // stored-list fallback.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
