/*
 * Fetches the signed-in user's home location from the server and caches the JSON reply in
 * preferences under "UserLocation". The constructor only stores the context. getUserHomeLocation
 * builds a query from the stored user object and IMEI, queues one GET on the shared Volley queue
 * and returns at once, so the cached value exists only after the response arrives.
 */
package com.tellavo.fbenergy.webrequests;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.CropModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeLocationManager {

    private Context parentActivity;

    private static final String TAG = "SyncManager";

    private JSONObject jRequestParam;

    public String selectedGridDate;

    private CallBack callBack;

    ArrayList<CropModel> cropModels;

    RequestQueue requestQueue;

    public UserHomeLocationManager(Context context) {

        this.parentActivity = context;
    }

    public void getUserHomeLocation(){

        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonObject=new JSONObject();
        JSONObject userObject = PreferencesData.getJsonObject(parentActivity, "user");
        String userId=PreferencesData.getString(parentActivity,"userId", "");
        String compCode=PreferencesData.getString(parentActivity,"compCode","");

        String param = "";
        try{
            jsonObject.put("request",jRequestParam);
            // If the stored user object has no "Userlogin" key, getString throws and the catch
            // below runs. param then stays empty, so the GET goes to the bare URL with no query.
            param = "/?userlogin="+userObject.getString("Userlogin");
            param = param+"&imei=" + PreferencesData.getString(parentActivity, "IMEI","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest;
        // The reply must be a JSON object. It is handled asynchronously, and nothing is returned
        // to the caller.
        jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, Variables.UserHomeLocationURL+param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    // Overwrites any previously cached location. A save failure is shown as a
                    // short Toast.
                    PreferencesData.saveJsonObject(parentActivity, "UserLocation", response);
                }catch(Exception ex)
                {
                    Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A 30000 ms timeout with 0 retries means one attempt, abandoned after 30 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        requestQueue.add(jsonObjectRequest);

    }
}
