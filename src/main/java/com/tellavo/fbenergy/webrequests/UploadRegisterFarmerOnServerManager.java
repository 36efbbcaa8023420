/*
 * Posts one registered farmer to the server and reports success or failure to the CallBack
 * supplied at construction. The model becomes the JSON body through Gson, and the device IMEI from
 * preferences is appended as the query parameter "imei". The request is queued on the shared
 * Volley queue, so upload returns at once and the listeners do the rest. When the reply's "result"
 * is "ok" or "success", ignoring case, the model is flagged as uploaded and passed to the
 * callback. Otherwise, including a missing "result" or a network error, the callback gets the
 * string "error"; both cases carry the tag "registerFarmer".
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
import com.tellavo.fbenergy.models.RegisterFarmerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRegisterFarmerOnServerManager {
    private final static String TAG = "SyncManager";
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context context;
    ProgressDialog progressDialog;
    private JSONObject jRequestParam;
    public String selectedGridDate;

    public UploadRegisterFarmerOnServerManager(Context context, CallBack callback) {
        this.context = context;
        this.callBack = callback;
    }

    /**
     * No return value; the callback is invoked later from one of the two listeners below.
     */
    public void upload(final RegisterFarmerModel registerFarmerModel) {

        // Every call uses the app's shared request queue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String imeiQuery = "";
        // An unset IMEI falls back to "", so the URL ends in "?imei=" with nothing after it; no
        // URL encoding is applied.
        String deviceIMEI = PreferencesData.getString(context,"IMEI","");
        imeiQuery += "?imei=" + deviceIMEI;
        Gson gson = new GsonBuilder().create();
        JSONObject jsonObject = new JSONObject();

        try {
            // The Gson string is reparsed into a JSONObject; on a JSONException the empty object
            // created above is posted instead.
            jsonObject = new JSONObject(gson.toJson(registerFarmerModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadRegisteredFarmersURL + imeiQuery,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when the reply has no "result" field, and the catch
                            // below treats that as an error.
                            String result = response.getString("result");
                            if (result.equalsIgnoreCase("ok") || result.equalsIgnoreCase("success")) {
                                // Setting the flag before notify means the callback receives a
                                // model already marked "yes"; the caller's object itself is
                                // changed.
                                registerFarmerModel.setUploadedOnServer("yes");
                                callBack.notify(registerFarmerModel, "registerFarmer");
                            } else {
                                callBack.notify("error", "registerFarmer");
                            }
                        } catch (Exception e) {
                            // The exception's message is shown as a short Toast before the error
                            // is reported to the callback.
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "registerFarmer");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify("error", "registerFarmer");
            }
        });
        // 30 seconds per attempt and zero retries: a timed-out request is reported once through
        // the error listener, and the backoff multiplier has nothing to scale.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }


}
