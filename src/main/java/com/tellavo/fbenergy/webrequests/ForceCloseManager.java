/*
 * Asks the server whether the current user is still active. It tells the CallBack "yes" to force
 * the app closed or "no" to let it run, every time under the tag "forceclose". getForceClose sends
 * a GET built from the user id and IMEI in preferences on the shared Volley queue. Only a false
 * Isactive flag in the first row gives "yes"; any error or unreadable reply gives "no".
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;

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
import org.json.JSONObject;

public class ForceCloseManager {
    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    private Activity parentActivity;
    private CallBack callBack;
    public String selectedGridDate;
    RequestQueue requestQueue;
    ArrayList<BatchModel> reasonModels;
    public ForceCloseManager(Activity parentActivity, CallBack callBack){

        this.parentActivity = parentActivity;
        this.callBack = callBack;

    }


    public void getForceClose(){

        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        new JSONObject();
        String userId = PreferencesData.getString(parentActivity, "userId", "0");
        PreferencesData.getString(parentActivity, "compCode", "");
        String url = "";
        // A missing or empty user id is sent as "0", for example "?UserId=0&imei=abc".
        url += "?UserId="+ ("".equals(userId) ? "0" : userId);
        url += "&imei="+ PreferencesData.getString(parentActivity, "IMEI", "");
        JsonArrayRequest  jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetForceCloseURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try{

                            // Only the first row is read. An empty array throws here and ends in
                            // the catch.
                            JSONObject row = response.getJSONObject(0);
                            // getBoolean throws when Isactive is absent or is not true/false,
                            // which again leads to "no".
                            Boolean Isactive =  row.getBoolean("Isactive");

                            // An inactive user must be forced to close the app
                            if(Isactive == true)
                            {
                                callBack.notify("no", "forceclose");
                            }
                            else{
                                callBack.notify("yes", "forceclose");
                            }
                        }
                        catch (Exception ex){
                            // Parse failures resolve to "no", so a malformed reply never closes
                            // the app.
                            callBack.notify("no", "forceclose");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               // Network errors and timeouts also keep the app open.
               callBack.notify("no", "forceclose");

            }
        });

        // One attempt of 500 * 60 = 30000 ms, since the retry count is 0.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(500*60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);


    }

}
