/*
 * Uploads one franchise registration as a JSON POST and reports the result to the CallBack given
 * to the constructor. The query string carries the stored IMEI and the stored user id. The model
 * is serialized with Gson, apostrophes are removed from the JSON text, and the result is parsed
 * into the request body. Once queued on the shared Volley queue, the request runs without blocking
 * the caller. A "result" of "ok" or "success", in any case, flags the model as uploaded and hands
 * it to the callback; any other outcome hands over "error", always tagged "registerFranchise".
 */
package com.tellavo.fbenergy.webrequests;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.FranchiseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRegisterFranchiseOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadRegisterFranchiseOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * Returns right after queuing; the outcome is delivered later through callBack.notify.
     */
    public void upload(final FranchiseModel registerFranchiseModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // Both preferences default to "", so with nothing stored the suffix is "?imei=&userId=";
        // the values are not URL-encoded.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        // This parameter is spelled "userId" with a lowercase u.
        imeiQuery += "&userId=" + PreferencesData.getString(context,"userId","");
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();

        // replaceAll treats "'" as a pattern matching one apostrophe, so every apostrophe in every
        // string value goes, e.g. "Shop's Corner" is sent as "Shops Corner". If the parse still
        // fails, the empty object above is posted.
        try {
            // single quotes are stripped from the serialized model before sending
            jsonObject = new JSONObject(gson.toJson(registerFranchiseModel).replaceAll("'", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadRegisteredFranchiseURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply missing "result" throws JSONException here and is reported
                            // through the catch block.
                            String result = response.getString("result");

                            if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                                // The flag is set on the caller's model before notify, so the
                                // callback receives it already marked "yes".
                                registerFranchiseModel.setUploadedOnServer("yes");
                                callBack.notify(registerFranchiseModel, "registerFranchise");
                            } else {
                                callBack.notify("error", "registerFranchise");
                            }
                        } catch (Exception e) {
                            // The exception message is shown to the user, then the same "error"
                            // notification as a rejection is sent.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "registerFranchise");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "registerFranchise");
            }
        });
        // A 30-second timeout with zero retries means a lost reply reaches the error listener
        // once; the backoff multiplier never takes effect.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);
    }


}
