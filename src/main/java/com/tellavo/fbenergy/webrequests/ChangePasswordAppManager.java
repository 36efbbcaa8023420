/*
 * Changes the user's password with one POST and shows a progress dialog while it runs. The user id
 * and IMEI go in the query and the two passwords go in a JSON body. Only a reply whose "result" is
 * "ok" or "success" reaches CallBack. Every other outcome ends in a toast or just a printed stack
 * trace.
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

public class ChangePasswordAppManager {

    private final static String TAG = "SyncManager";

    private JSONObject jRequestParam;
    private CallBack callBack;
    RequestQueue requestQueue;
    private Activity parentActivity;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    public ChangePasswordAppManager(Activity activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    /**
     * Shows the dialog before queuing. Both listeners dismiss it, so it stays up until Volley
     * answers or the 30 s timeout expires.
     */
    public void postChangePassword(String oldPassword, String newPassword) {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        JSONObject jsonObject=new JSONObject();
        progressDialog=new ProgressDialog(parentActivity);
        progressDialog.setTitle("Loading");
        progressDialog.show();


        String imei = PreferencesData.getString(parentActivity, "IMEI", "");

        String param = "?userId=";

        String userId = PreferencesData.getString(parentActivity, "userId", "");

        // Uri.encode escapes reserved characters. For example, user id "a b" becomes "a%20b" and
        // the query is "?userId=a%20b&imei=…".
        param=param+Uri.encode(userId)+"&imei="+Uri.encode(imei);
        // The passwords travel in the request body, not in the address.
        try {
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, Variables.ChangePassword + param, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {

                            // The comparison ignores case, so "OK" or "Success" also pass. Any
                            // other value only shows the toast, and the caller is not notified.
                            if (jsonObject.getString("result").equalsIgnoreCase("ok") ||
                                    jsonObject.getString("result").equalsIgnoreCase("success")) {

                                // The caller tells success apart by the type "success". The result
                                // string itself is fixed.
                                callBack.notify("Succes", "success");
                            } else {
                                Toast.makeText(parentActivity, "Invalid Password", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException ex) {
                            // A reply without "result" lands here. It only prints, so the caller
                            // gets no callback and no toast.
                            ex.printStackTrace();

                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                        // Reached after every branch above, because the catches absorb their
                        // exceptions.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         // Network and HTTP failures show Volley's message. CallBack is not called
                         // on this path.
                         Toast.makeText(parentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                    }
                });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonRequest);
    }
}
