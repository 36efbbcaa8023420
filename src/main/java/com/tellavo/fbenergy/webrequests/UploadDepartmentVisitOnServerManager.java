/*
 * Posts one client visit to the server and reports back under the tag "clientVisit". The body is
 * assembled field by field from the visit model and the user object stored in preferences, and the
 * query carries the IMEI and the user id. Any reply the server returns counts as success: the
 * model is marked uploaded and the string "success" is delivered. On a transport error or timeout
 * the visit model itself is delivered, which is the reverse of the pattern in the other upload
 * managers here.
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
import com.tellavo.fbenergy.models.DepartmentVisitModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDepartmentVisitOnServerManager
{
    private static final String TAG = "SyncManager";

    ProgressDialog progressDialog;
    public String selectedGridDate;
    private Context context;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;

    public UploadDepartmentVisitOnServerManager(Context context, CallBack callBack)
    {
        this.context = context;
        this.callBack = callBack;
    }

    public void upload(final DepartmentVisitModel departmentVisitModel)
    {
        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        Gson gson = new GsonBuilder().create();
        JSONObject jNewObject = new JSONObject();

        // Set before the try so that, if reading the user object fails, the query still carries
        // the IMEI.
        String urlParams = "?imei=" + PreferencesData.getString(context, "IMEI","");

        try
        {
            // The stored user object supplies Uid, Userlogin and Userfullname. A missing key
            // throws JSONException, which stops filling the body at that point.
            JSONObject jUserObj = PreferencesData.getJsonObject(context, "user");

            jNewObject = new JSONObject();
            // Fields put before a failure stay in the body. Example: if Userlogin is absent,
            // UserId through Remarks are sent but UserLogin and UserName are not. The query also
            // keeps only the IMEI, because the Userid line is never reached.
            jNewObject.put("UserId", jUserObj.getString("Uid"));
            jNewObject.put("Latitude", departmentVisitModel.getVisitLatitude());
            jNewObject.put("Longitude", departmentVisitModel.getVisitLongitude());
            jNewObject.put("CheckIn", departmentVisitModel.getVisitCheckInTime());
            jNewObject.put("CheckOut", departmentVisitModel.getVisitCheckOutTime());
            // CDate carries the next visit date, while MeetingDate carries the date of this visit.
            jNewObject.put("CDate", departmentVisitModel.getNextVisitDate());
            jNewObject.put("MeetingDate", departmentVisitModel.getVisitDate());
            jNewObject.put("MobNo", departmentVisitModel.getContact());
            jNewObject.put("ClientName", departmentVisitModel.getClientname());
            // The reason is sent by its title, not by its id.
            jNewObject.put("MeetingStatus", departmentVisitModel.getReason().getReasonTitle());
            jNewObject.put("ActionId", departmentVisitModel.getVisitId());
            jNewObject.put("Remarks", departmentVisitModel.getDescription());
            jNewObject.put("UserLogin", jUserObj.getString("Userlogin"));
            jNewObject.put("ClientLocation", "");
            jNewObject.put("UserName", jUserObj.getString("Userfullname"));

            // Rebuilt only after every field has been read, adding the user id taken from the
            // stored user object.
            urlParams = "?imei=" + PreferencesData.getString(context, "IMEI","");
            urlParams += "&Userid=" +  jUserObj.getString("Uid");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Variables.ClientVisitURL + urlParams,
                jNewObject,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jResponse)
                    {
                        try
                        {
                            // No result field is checked, so any JSON object reply marks the visit
                            // as uploaded.
                            departmentVisitModel.setUploadedOnServer("yes");
                            callBack.notify("success", "clientVisit");
                        }
                        catch (Exception exx)
                        {
                            callBack.notify(departmentVisitModel, "clientVisit");
                            Toast.makeText(context, exx.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // The model goes back without the uploaded flag set. The caller tells
                        // failure from success by type: the model here, the string "success"
                        // otherwise.
                        callBack.notify(departmentVisitModel, "clientVisit");
                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(30000/*TIMEOUT_MS*/, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
