/*
 * Loads the department list for the stored user id and passes it to a CallBack under the
 * "departments" tag. getDepartments stores the given JSON request, builds a query from the stored
 * "userId" and IMEI, queues one GET and returns. The response listener maps each element to a
 * DepartmentModel with an id and a name. A request failure sends DepartmentModel.getAllDepartments
 * under the same tag, so the caller cannot tell server data from stored data by the tag.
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
import com.tellavo.fbenergy.models.DepartmentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDepartmentManager{
    private Context parentActivity;
    private JSONObject jRequestParam;
    private CallBack callBack;
    private static final String TAG = "SyncManager";

    RequestQueue requestQueue;
    ArrayList<DepartmentModel> departmentModels;
    public String selectedGridDate;


    public GetDepartmentManager(Context context,
                                 CallBack callBack) {
        this.parentActivity = context;
        this.callBack = callBack;
    }



    public void getDepartments(JSONObject jRequest){

        this.jRequestParam = jRequest;
        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("request", this.jRequestParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String UserID = PreferencesData.getString(parentActivity, "userId", "");
        PreferencesData.getString(parentActivity, "compCode", "");

        // For user "42" and IMEI "9" this builds "/?Uid=42&imei=9". When no id is stored, the
        // value after "Uid=" is empty.
        String rURL = "/?Uid=" + UserID;
        rURL += "&imei=" + PreferencesData.getString(this.parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetDepartmentsURL+rURL, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            departmentModels = new ArrayList<DepartmentModel>();

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject firstObject = response.getJSONObject(i);
                                DepartmentModel department = new DepartmentModel();
                                // Both keys are required, and the id key is spelled "VId". A
                                // missing key in any element throws and drops the whole list.
                                department.setDepartmentId(firstObject.getString("VId"));
                                department.setDepartmentName(firstObject.getString("VName"));

                                departmentModels.add(department);
                            }

                            callBack.notify(departmentModels, "departments");


                        }catch (Exception e){
                            // A parse failure only shows a Toast and does not notify the callback,
                            // unlike a network failure.
                            Toast.makeText(parentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }







                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        callBack.notify(DepartmentModel.getAllDepartments(parentActivity, ""), "departments");

                    }
                });

        // Add the request to the RequestQueue.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The 30000 ms timeout with 0 retries means one attempt; on timeout the stored departments
        // are delivered instead.
        requestQueue.add(jsonArrayRequest);


    }
}
