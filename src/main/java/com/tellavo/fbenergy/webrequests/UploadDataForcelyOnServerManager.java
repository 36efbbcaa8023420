/*
 * Posts a JSON object built by the caller to the server, with the IMEI, the stored user id and a
 * type string in the query. Nothing comes back to the caller. Neither listener calls the callback
 * or shows anything, so the request runs once and its outcome is dropped.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import org.json.JSONObject;

public class UploadDataForcelyOnServerManager
{
    private static final String TAG = "SyncManager";

    ProgressDialog progressDialog;
    public String selectedGridDate;
    private Context context;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;

    public UploadDataForcelyOnServerManager(Context context, CallBack callBack)
    {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Returns as soon as the request is queued. The caller has no way to learn whether the body
     * reached the server.
     */
    public void upload(JSONObject jRequestParam, String type)
    {
        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        String urlParams = "?imei=" + PreferencesData.getString(context, "IMEI","");
        urlParams += "&userId=" + PreferencesData.getString(context, "userId","");
        // Example: type visits with stored user 7 gives ?imei= plus the stored IMEI, then
        // &userId=7&type=visits. The type is appended exactly as given.
        urlParams+= "&type=" + type;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Variables.PostUploadDataForclyURL+urlParams,
                jRequestParam,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jResponse)
                    {
                        try
                        {
                            // The result is checked but not acted upon
                            if(jResponse.getString("result").equalsIgnoreCase("ok") || jResponse.getString("result").equalsIgnoreCase("success"))
                            {
                            }
                        }
                        catch (Exception exx)
                        {
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport errors and the 30 second timeout end here without any report.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }
                });

        // No retries means one attempt, so Volley does not resend a failed upload.
        request.setRetryPolicy(new DefaultRetryPolicy(30000/*TIMEOUT_MS*/, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
