/*
 * Asks the server for the current app version and reports it through CallBack under the type
 * "appversion". getAppVersion reads the installed version name and the stored user id and IMEI,
 * then sends them as a GET query. A reply is saved to preferences before the callback runs. A bad
 * reply or a network failure reaches the caller as "error".
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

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

public class AppVersionManager {

    private final static String TAG = "SyncManager";

    private JSONObject jRequestParam;
    private CallBack callBack;
    RequestQueue requestQueue;
    private Activity parentActivity;
    ArrayList<BatchModel> reasonModels;

    public String selectedGridDate;

    public AppVersionManager(Activity activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    /**
     * The call returns at once. The result arrives later on the Volley listeners, and each path
     * ends in exactly one callBack.notify.
     */
    public void getAppVersion() {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        // If the package lookup fails, version stays "" and the query ends in "appversion=" with
        // nothing after it.
        String version="";
        try {
            PackageInfo pInfo = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0);
              version= pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject=new JSONObject();

        String userId = PreferencesData.getString(parentActivity,
                "userId", "0");
        String compCode=PreferencesData.getString(parentActivity,
                "compCode", "");

        // For example, user id "15", IMEI "abc" and version "1.2" give
        // "?Uid=15&imei=abc&appversion=1.2", which is appended to Variables.GetAppVersionURL.
        String url="?Uid=";

        // An empty user id is sent as 0
        if ("".equals(userId))
            url=url+"0";
        else
            url=url+userId;
        url=url+"&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        url=url+"&appversion=" + version;

        JsonArrayRequest jsonRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetAppVersionURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            reasonModels = new ArrayList<>();

                                // Only the first array element is read. An empty array throws
                                // here, and the catch below reports "error".
                                JSONObject jsonData = response.getJSONObject(0);

                                String appVersion=jsonData.getString("VersionMain");

                                // The version is stored before notify, so the callback can already
                                // read "appversion" from preferences.
                                PreferencesData.saveString(parentActivity, "appversion", appVersion);
                                callBack.notify(appVersion, "appversion");

                        } catch (Exception ex) {
                            callBack.notify("error", "appversion");

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String appversion=PreferencesData.getString(parentActivity,"appversion","1");

                        callBack.notify("error", "appversion");
                    }
                });

        // 30 s timeout and zero retries, so one slow reply goes straight to the error listener.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }
}
