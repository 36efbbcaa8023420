/*
 * Fetches employees of a given type from the server and passes them to the CallBack as
 * EmployeeModel objects under a tag that includes that type. getEmployees builds a GET URL from
 * the type plus the stored company code, user id and IMEI, queues it on the shared Volley queue
 * and returns. Each result arrives later: parsed rows on success, or the stored employees of that
 * type on error.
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
import com.tellavo.fbenergy.models.EmployeeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeManager {
    private static final String TAG = "SyncManager";
    private String jRequestParam;
    private Context parentActivity;
    private CallBack callBack;
    public String selectedGridDate;
    RequestQueue requestQueue;
    ArrayList<EmployeeModel> employeeModels;

    public EmployeeManager(Context parentActivity, CallBack callBack) {

        this.parentActivity = parentActivity;
        this.callBack = callBack;

    }


    public void getEmployees(final String employeeType) {
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();


        String userId = PreferencesData.getString(parentActivity, "userId", "");
        // Company code "14" is used when none is stored.
        String compCode = PreferencesData.getString(parentActivity, "compCode", "14");
        // The query starts with "?" directly after GetEmployeeURL, with no "/" as in the other
        // lookups. Type "X", code "14", user "42" and IMEI "abc" give
        // "?Type=X&CompCode=14&Uid=42&imei=abc".
        String url = "?Type=" + employeeType;
        url += "&CompCode=" + compCode;
        url += "&Uid=" + userId;
        url += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetEmployeeURL + url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        try {
                            employeeModels = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject row = response.getJSONObject(i);

                                EmployeeModel employeeModel = new EmployeeModel();
                                // Rows must contain EmployeeId and EmployeeName. A missing key
                                // throws into the catch, which shows a toast and skips the
                                // callback.
                                employeeModel.setEmployeeId(row.getString("EmployeeId"));
                                employeeModel.setEmployeeName(row.getString("EmployeeName"));
                                // The type is taken from the call, not from the row.
                                employeeModel.setEmployeeType(employeeType);

                                employeeModels.add(employeeModel);

                            }

                            // Putting the type in the tag lets one CallBack keep apart several
                            // getEmployees calls for different types; type "X" gives
                            // "employees-X".
                            callBack.notify(employeeModels, ("employees-" + employeeType));

                        } catch (Exception ex) {

                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the server the stored employees of this type come back under the same tag.
                callBack.notify(EmployeeModel.getAllEmployees(parentActivity, employeeType + "-"), ("employees-" + employeeType));
            }
        });
        // 500 * 60 = 30000 ms for a single attempt with no retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);


    }
}
