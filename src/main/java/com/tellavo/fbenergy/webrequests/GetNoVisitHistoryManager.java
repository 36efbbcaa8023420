/*
 * Fetches the no-visit history for the stored user from the server. The result reaches the caller
 * as a list of NoVisitModel through CallBack.notify with the tag "history". getRecords reads
 * userId and IMEI from PreferencesData and queues one GET on the shared Volley queue, and the
 * result arrives asynchronously in one of the two listeners. A successful response builds a fresh
 * list from the JSON array. A network failure still notifies under the same tag, with an empty
 * list, so callers get the tag whether or not the server answered.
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
import com.tellavo.fbenergy.models.NoVisitModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNoVisitHistoryManager {
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Activity parentActivity;
    private CallBack callBack;
    ArrayList<NoVisitModel> noVisitModels;
    private final static String TAG = "SyncManager";

    public GetNoVisitHistoryManager(Activity context, CallBack callbacks){
        parentActivity = context;
        callBack = callbacks;
    }
    public void getRecords(String url){
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        String userId= PreferencesData.getString(parentActivity,"userId","");
        String compCode = PreferencesData.getString(parentActivity,"compCode","");
        // The parameters are joined to the caller's url with '&', so that url should already open
        // the query. For example "?X=1" with user u and IMEI i becomes GetHistoricalDataURL +
        // "?X=1&UserId=u&imei=i". The values are not encoded.
        url=url+ "&UserId=" + userId;
        url=url+ "&imei=" + PreferencesData.getString(parentActivity,"IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Variables.GetHistoricalDataURL+url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // A new list is made for each response, so a repeated call replaces the
                    // previous result rather than adding to it. All four keys are read with
                    // getString, which throws when a key is absent. The catch then shows the
                    // message as a toast and the callback is not notified for that response.
                    noVisitModels =new ArrayList<>();
                    for(int i=0;i<response.length();i++){
                        JSONObject object=response.getJSONObject(i);
                        NoVisitModel model = new NoVisitModel();
                        model.setNoVisitDate(object.getString("VDate"));
                        model.setNoVisitReason(object.getString("Reason"));
                        model.setNoVisitTotalVisits(object.getString("NoOfVisit"));
                        model.setNoVisitLastVisitDate(object.getString("LastDate"));
                        noVisitModels.add(model);
                    }
                    callBack.notify(noVisitModels,"history");
                } catch (Exception e) {
                    Toast.makeText(parentActivity, e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the caller gets an empty list under the same tag.
                callBack.notify(new ArrayList<NoVisitModel>(),"history");
            }
        });
        // A 30 second timeout with zero retries, so a slow server reaches the error listener after
        // a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
