/*
 * Loads the list of visit reasons for the current user and passes it to the callback under the tag
 * "reasons". The GET query carries only the user id and the IMEI from preferences. Each element of
 * the JSON array reply becomes a ReasonModel built from its VID and VName fields. When the request
 * fails, the reasons kept on the device are delivered instead, so callers handle a single tag
 * either way.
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
import com.tellavo.fbenergy.models.ReasonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReasonManager
{
    private static final String TAG = "SyncManager";

    /**
     * Rebuilt on each reply. After a parse failure it can hold the items that were read before the
     * failing element.
     */
    ArrayList<ReasonModel> reasonModels;
    public String selectedGridDate;
    private Context parentActivity;
    private CallBack callBack;
    private JSONObject jRequestParam;
    RequestQueue requestQueue;

    public ReasonManager(Context parentActivity, CallBack callBack)
    {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * Returns once the request is queued. The list arrives later through the callback, either from
     * the server or from storage.
     */
    public void getReasons(JSONObject jRequestParam)
    {
        this.jRequestParam = jRequestParam;

        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject postParam = new JSONObject();
        try
        {
            postParam.put("request",this.jRequestParam);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId","");
        String compCode = PreferencesData.getString(parentActivity, "compCode", "");

        // Example: user 7 gives /?Uid=7, and the next line appends &imei= and the stored IMEI. An
        // unset user id leaves Uid= empty.
        String urlParams = "/?Uid=" + userId;
        urlParams += "&imei=" + PreferencesData.getString(parentActivity, "IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                Variables.GetReasonsURL + urlParams,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray listResponse) {
                        try
                        {
                            //json response
                            reasonModels = new ArrayList<>();
                            for (int i = 0; i < listResponse.length(); i++)
                            {
                                // A missing VID or VName makes getString throw. The catch then
                                // shows a toast, and no list is delivered for this call.
                                JSONObject jReason = listResponse.getJSONObject(i);

                                ReasonModel reasonModel = new ReasonModel();
                                reasonModel.setReasonId(jReason.getString("VID"));
                                reasonModel.setReasonTitle(jReason.getString("VName"));
                                reasonModels.add(reasonModel);
                            }
                            callBack.notify(reasonModels, "reasons");
                        }
                        catch (Exception exx)
                        {
                            Toast.makeText(parentActivity, exx.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Without the server the stored reasons come back under the same tag.
                        callBack.notify(ReasonModel.getAllReasons(parentActivity), "reasons");
                    }
                }
        );
        // One attempt with a 30 second timeout and no retries, so a slow server leads to the
        // stored reasons after 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000/*TIMEOUT_MS*/, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
