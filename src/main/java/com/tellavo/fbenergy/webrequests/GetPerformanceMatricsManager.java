/*
 * Requests performance figures for the stored user over a date range and returns them as
 * PerfomanceMatricModel objects via CallBack.notify with the tag "performanceIndex".
 * getPerformance assembles the query from the user id, its three filter arguments and the IMEI,
 * then queues one GET on the shared Volley queue. The success listener maps each JSON object field
 * by field and skips absent keys. A parsing failure is reported to the callback under "error" and
 * also shown as a toast. A network failure instead notifies with CompititorModel.getAllCompetitors
 * under the tag "competitiors", so callers must branch on the tag to know which kind of list they
 * received.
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
import com.tellavo.fbenergy.models.CompititorModel;
import com.tellavo.fbenergy.models.PerfomanceMatricModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPerformanceMatricsManager {
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Context parentActivity;
    private CallBack callBack;
    ArrayList<PerfomanceMatricModel> perfomanceMatricModels;
    private final static String TAG = "SyncManager";

    public GetPerformanceMatricsManager(Context context, CallBack callbacks){
        parentActivity = context;
        callBack = callbacks;
    }
    /**
     * dateFilterType, dateFrom and dateTo are appended as given, without encoding. Their formats
     * must match what the server expects.
     */
    public void getPerformance(String dateFilterType,String dateFrom,String dateTo){
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();
        String userId= PreferencesData.getString(parentActivity,"userId","");
        String compCode = PreferencesData.getString(parentActivity,"compCode","");
        // Example: user u, filter M, dates a and b and IMEI i give GetPerformanceIndexURL +
        // "?UserId=u&dateFilterType=M&cDatefrom=a&cDateto=b&imei=i". The query starts with "?"
        // directly, with no leading "/".
        String param="?UserId=" + userId;
        param=param+ "&dateFilterType=" + dateFilterType;
        param=param+ "&cDatefrom=" + dateFrom;
        param=param+ "&cDateto=" + dateTo;
        param=param+ "&imei=" + PreferencesData.getString(parentActivity,"IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Variables.GetPerformanceIndexURL+param, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    perfomanceMatricModels =new ArrayList<>();
                    for(int i=0;i<response.length();i++){
                        JSONObject object=response.getJSONObject(i);
                        PerfomanceMatricModel pModel=new PerfomanceMatricModel();
                        // Every key here is checked with has() first, so a missing key leaves that
                        // model field unset instead of throwing. An object with none of these keys
                        // still adds an empty model to the list.
                        if(object.has("tTarget"))
                            pModel.settTarget(object.getString("tTarget"));
                        if(object.has("tAchieved"))
                            pModel.settAchieved(object.getString("tAchieved"));
                        if(object.has("tAchPer"))
                            pModel.settAchPer(object.getString("tAchPer"));
                        if(object.has("tColor"))
                            pModel.settColor(object.getString("tColor"));
                        if(object.has("Monthclosingdaysleft"))
                            pModel.setMonthclosingdaysleft(object.getString("Monthclosingdaysleft"));
                        if(object.has("Percentagegapfornextlevel"))
                            pModel.setPercentagegapfornextlevel(object.getString("Percentagegapfornextlevel"));
                        perfomanceMatricModels.add(pModel);
                    }
                    callBack.notify(perfomanceMatricModels,"performanceIndex");
                } catch (Exception e) {
                    // The message reaches the caller under "error" so a waiting screen can react,
                    // and the toast follows on the same thread.
                    callBack.notify(e.getMessage(),"error");
                    Toast.makeText(parentActivity, e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the caller receives competitor data rather than performance
                // data, under the tag "competitiors" spelled exactly as callers must match it.
                callBack.notify(CompititorModel.getAllCompetitors(parentActivity,"")
                        ,"competitiors");
            }
        });
        // A 30 second timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
