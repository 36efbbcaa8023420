/*
 * Uploads one farmer field day record and reports the outcome under the tag "farmerFieldDay". Gson
 * serialises the whole model into the POST body, and the IMEI goes in the query. Only a reply
 * whose result is ok or success, in any letter case, marks the model uploaded and returns it. A
 * different result, a reply without result, a transport error or a timeout all return the string
 * "error".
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
import com.tellavo.fbenergy.models.FarmerFieldTrialModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFieldDayOnServerManager
{
    private static final String TAG = "SyncManager";

    ProgressDialog progressDialog;
    public String selectedGridDate;
    private Context context;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;

    public UploadFieldDayOnServerManager(Context context, CallBack callBack)
    {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Returns once the request is queued. The callback later receives either this same model
     * object or the string error.
     */
    public void upload(final FarmerFieldTrialModel farmerFieldTrialModel)
    {
        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        Gson gson = new GsonBuilder().create();
        JSONObject jObject = new JSONObject();
        try {
            // Each field Gson serialises becomes a body key under the name Gson gives it. If the
            // parse fails, an empty object is posted.
            jObject = new JSONObject(gson.toJson(farmerFieldTrialModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlParams = "?imei=" + PreferencesData.getString(context, "IMEI","");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadFarmerFieldDayURL + urlParams,
                jObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jResponse)
                    {
                        try
                        {
                            //json response
                            if(jResponse.getString("result").equalsIgnoreCase("ok") || jResponse.getString("result").equalsIgnoreCase("success"))
                            {
                                // Example: {"result":"Success"} arrives here. The flag is set on
                                // the caller's own object before it is handed back.
                                farmerFieldTrialModel.setUploadedOnServer("yes");
                                callBack.notify(farmerFieldTrialModel, "farmerFieldDay");
                            }
                            else
                            {
                                callBack.notify("error", "farmerFieldDay");
                            }
                        }
                        catch (Exception exx)
                        {
                            // Reached when result is absent or null, among other failures. The
                            // toast shows the message before error is sent.
                            Toast.makeText(context, exx.getMessage(),Toast.LENGTH_SHORT).show();
                            callBack.notify("error", "farmerFieldDay");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        callBack.notify("error", "farmerFieldDay");
                    }
                });

        // One 30 second attempt with no automatic resend. A timeout reports error through the
        // listener below.
        request.setRetryPolicy(new DefaultRetryPolicy(30000/*TIMEOUT_MS*/, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
