/*
 * Uploads one client visit as a multipart POST and reports the outcome to CallBack under the type
 * "images". It takes a plain Context and shows no dialog, so it can run without an activity. The
 * stored "user" JSON supplies the user fields and the DepartmentVisitModel supplies the visit
 * fields. The form fields are built in getParams when Volley prepares the body, and no file parts
 * are added.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.tellavo.fbenergy.helpers.PreferencesData;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.helpers.VolleyMultipartRequest;
import com.tellavo.fbenergy.helpers.VolleySingleton;
import com.tellavo.fbenergy.models.DepartmentVisitModel;
import com.tellavo.fbenergy.models.ImageModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVisitManager {

    private final static String TAG = "SyncManager";

    private JSONObject jRequestParam;
    private CallBack callBack;
    RequestQueue requestQueue;
    private Context parentActivity;
    ProgressDialog progressDialog;

    public String selectedGridDate;

    /**
     * Only a Context is needed, because this manager shows no progress dialog and no toast.
     */
    public ClientVisitManager(Context activity, CallBack callBack) {
        this.parentActivity = activity;
        this.callBack = callBack;
    }

    /**
     * departmentVisitModel is final because the overrides read it later, when the request is sent.
     */
    public void upload(final DepartmentVisitModel departmentVisitModel) {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        // The stored "user" object must hold "Uid", "Userlogin" and "Userfullname". The first
        // missing key stops the puts below, and the catch absorbs the error.
        JSONObject jObject = PreferencesData.getJsonObject(parentActivity, "user");
        // Rebuilt on every call, so the field reflects only the latest visit.
        jRequestParam = new JSONObject();

        try {
            jRequestParam.put("UserId",jObject.getString("Uid"));
            jRequestParam.put("Latitude",departmentVisitModel.getVisitLatitude());
            jRequestParam.put("Longitude",departmentVisitModel.getVisitLongitude());
            jRequestParam.put("CheckIn",departmentVisitModel.getVisitCheckInTime());
            jRequestParam.put("CheckOut",departmentVisitModel.getVisitCheckOutTime());
            jRequestParam.put("CDate",departmentVisitModel.getNextVisitDate());
            jRequestParam.put("VisitDate",departmentVisitModel.getVisitDate());
            jRequestParam.put("MobNo",departmentVisitModel.getContact());
            jRequestParam.put("ClientName",departmentVisitModel.getClientname());
            jRequestParam.put("MeetingStatus",departmentVisitModel.getReason().getReasonTitle());
            jRequestParam.put("Agenda",departmentVisitModel.getDescription());
            jRequestParam.put("UserLogin",jObject.getString("Userlogin"));
            jRequestParam.put("ClientLocation","");
            jRequestParam.put("UserName",jObject.getString("Userfullname"));
            jRequestParam.put("ActionId",departmentVisitModel.getVisitId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POST to Variables.ClientVisitURL with no query string. Everything travels as form
        // fields.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, Variables.ClientVisitURL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The reply body is decoded with the platform default charset, then parsed
                        // as JSON.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("status");
                            String message = result.getString("message");

                            // "status" and "message" must both be present. "ok" or "success", in
                            // any case, passes the parsed object on, and anything else yields
                            // "error".
                            if (status.equalsIgnoreCase("ok")||
                                    status.equalsIgnoreCase("success")){
                                callBack.notify(result,"images");
                            }else{
                                callBack.notify("error","images");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.notify("error","images");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failure, whatever its cause, reaches the caller as "error" before
                        // the response is inspected.
                        callBack.notify("error", "images");
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (!error.getClass().equals(TimeoutError.class)) {
                                error.getClass().equals(NoConnectionError.class);
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                String errorMessage = null;
                                // The server message gets a suffix for 401, 400 or 500 only. Other
                                // codes leave errorMessage null.
                                if (networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message+" Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    JSONObject jObject = PreferencesData.getJsonObject(parentActivity, "user");
                    params.put("UserId", jObject.getString("Uid"));
                    params.put("Latitude", departmentVisitModel.getVisitLatitude());
                    params.put("Longitude", departmentVisitModel.getVisitLongitude());
                    params.put("CheckIn", departmentVisitModel.getVisitCheckInTime());

                    JSONObject clientDetail = new JSONObject();
                    params.put("CheckOut", departmentVisitModel.getVisitCheckOutTime());
                    params.put("CDate", departmentVisitModel.getNextVisitDate());
                    // The visit date is sent as "MeetingDate" and the description as "Remarks".
                    // These names differ from the "VisitDate" and "Agenda" keys in jRequestParam.
                    params.put("MeetingDate", departmentVisitModel.getVisitDate());
                    params.put("MobNo", departmentVisitModel.getContact());
                    params.put("ClientName",departmentVisitModel.getClientname());
                    // The meeting status sent is the title of the visit's reason.
                    params.put("MeetingStatus",departmentVisitModel.getReason().getReasonTitle());
                    params.put("Remarks",  departmentVisitModel.getDescription());
                    params.put("UserLogin", jObject.getString("Userlogin"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return params;
            }

            // No image parts are attached
            @Override
            protected Map<String, DataPart> getByteData() {
                // The image list is still iterated, so getVisitImages() must not return null, or
                // the for-each throws.
                Map<String, DataPart> params = new HashMap<>();
                for(ImageModel imageModel :  departmentVisitModel.getVisitImages()) {
                }
                return params;
            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Five-minute timeout with no retries, the same as the check-in uploads.
        VolleySingleton.getInstance(parentActivity).addToRequestQueue(multipartRequest);
    }
}
