/*
 * Loads the villages for the stored user id and IMEI and hands them to the caller through the
 * CallBack given at construction. getVillages stores its parameters, queues a GET on the shared
 * Volley queue and returns immediately. When the JSON array arrives, each element becomes a
 * VillageModel, and the whole list goes to notify with the tag "villages" so the callback can tell
 * this result apart.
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
import com.tellavo.fbenergy.models.VillageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageManager {

    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    public String selectedGridDate;
    private CallBack callBack;
    ArrayList<VillageModel> villageModels;
    RequestQueue requestQueue;
    private Context parentActivity;

    public VillageManager(Context context,CallBack callBack) {
        this.parentActivity = context;
        this.callBack = callBack;
    }

    public void getVillages(JSONObject jRequestParam) {
        // Each call replaces the parameters kept from the previous call.
        this.jRequestParam=jRequestParam;
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String compCode = PreferencesData.getString(parentActivity, "compCode", "");

        // For user id 42 and IMEI 123 the URL ends in "?Uid=42&imei=123". Preferences that are not
        // set give empty values rather than dropping the keys.
        String param = "?Uid=" + userId;
        param= param+"&imei=" + PreferencesData.getString(parentActivity, "IMEI","");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetVillagesURL+ param, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response){
                try {
                    // A fresh list is built for each response, so a list passed to an earlier
                    // notify is not changed by a later one.
                    villageModels = new ArrayList<VillageModel>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jo = response.getJSONObject(i);
                    VillageModel vm=new VillageModel();
                    // Each element needs an int "Vid" and a string "Vname". If either is missing
                    // or of the wrong type, the exception skips notify, the caller gets nothing,
                    // and a Toast shows the message. An empty array still notifies with an empty
                    // list.
                    vm.setVid(jo.getInt("Vid"));
                    vm.setVname(jo.getString("Vname"));
                    villageModels.add(vm);
                }
                callBack.notify(villageModels,"villages");

            } catch (Exception ex) {
                Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // One attempt with a 30-second timeout and no retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        requestQueue.add(jsonArrayRequest);
    }
}
