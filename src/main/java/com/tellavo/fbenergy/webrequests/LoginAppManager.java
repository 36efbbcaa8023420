/*
 * Signs the user in and records who they are for later requests. postLogin shows a progress dialog
 * and POSTs the password in a JSON body to Variables.SignIn, with the login name, IMEI and app
 * version in the query. On a non-empty reply it saves the user object, Uid and Offcode in
 * PreferencesData before calling notify with "success". The other managers read the saved userId
 * and compCode to build their own queries. An empty reply, an unreadable reply or a Volley error
 * ends in a toast with no callback, and each listener dismisses the dialog.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAppManager {

    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    /**
     * Kept as an Activity because the ProgressDialog opened in postLogin needs an activity window.
     */
    private Activity parentActivity;

    public LoginAppManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * Held in a field so the response and error listeners can close it after postLogin has
     * returned.
     */
    ProgressDialog progressDialog;
    public void postLogin(String uLogin, String pass) {
        requestQueue = VolleySingleton.getInstance(this.parentActivity).getRequestQueue();
        JSONObject json = new JSONObject();
        progressDialog = new ProgressDialog(this.parentActivity);
        progressDialog.setTitle("Loading");
        progressDialog.show();


        // Uri.encode keeps a login such as "a b&c" from breaking the query by turning it into
        // a%20b%26c.
        String route = "?userlogin=" + Uri.encode(uLogin) + "&imei=" + Uri.encode(PreferencesData.getString(parentActivity, "IMEI", "")) + "&appversion=1.00";
        // The password travels in the request body, not in the address.
        try {
            json.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Variables.SignIn + route, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        try {
                            // length counts keys, so an empty object {} is not stored and only
                            // prompts the retry toast.
                            if (resp.length() > 0) {
                                PreferencesData.saveJsonObject(parentActivity, "user", resp);
                                // The user object is saved before Uid and Offcode are read. If
                                // either is missing or not a number, the catch runs with that
                                // object already stored and no callback is made.
                                PreferencesData.saveString(parentActivity, "userId", resp.getInt("Uid") + "");
                                PreferencesData.saveString(parentActivity, "compCode", resp.getInt("Offcode") + "");
                                callBack.notify(resp, "success");
                            }
                            else{
                                Toast.makeText(parentActivity, "try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the try/catch so the dialog closes whether or not the reply
                        // could be read.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(parentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        // One attempt with a 30-second timeout, so the POST is not sent a second time by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


}
