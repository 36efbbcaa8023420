/*
 * Fetches the user's order history and passes it to CallBack.notify as OrderModel objects under
 * the tag "orderHistory". getRecords appends the caller's path and then the user id and IMEI to
 * Variables.GetOrdersDataURL, queues one GET and returns. The success listener maps each array
 * element onto an OrderModel and its nested category, product, pest, pack size and franchise
 * objects. The error listener sends an empty list under the same tag.
 */
package com.tellavo.fbenergy.webrequests;

import android.app.Activity;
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
import com.tellavo.fbenergy.models.OrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFranchiseOrderHistoricalDataRequestManager {

    private static final String TAG = "SyncManager";
    RequestQueue requestQueue;
    public String selectedGridDate;
    private Activity parentActivity;
    ArrayList<OrderModel> models;
    private JSONObject jRequestParam;
    private CallBack callBack;

    public GetFranchiseOrderHistoricalDataRequestManager(Activity parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }


    /**
     * queryString comes before "?UserId=", so it supplies any path part without a query of its
     * own. For example, "/list" with user "42" and IMEI "abc" yields Variables.GetOrdersDataURL +
     * "/list?UserId=42&imei=abc".
     */
    public void getRecords(String queryString) {

        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();


        String userId = PreferencesData.getString(parentActivity, "userId", "");
        String compId = PreferencesData.getString(parentActivity, "compCode", "");

        String requestUrl = "";
        requestUrl = queryString + "?UserId=" + userId;
        requestUrl += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, Variables.GetOrdersDataURL + requestUrl, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // A new list per response, so a list already given to the callback
                            // stays unchanged.
                            models = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = response.getJSONObject(i);

                                OrderModel orderModel = new OrderModel();
                                // OrderNo, VDate and the four product fields below are required
                                // through getString. VStatus and Cartons use optString, which
                                // yields "" when the key is absent instead of throwing.
                                orderModel.setId(obj.getString("OrderNo"));
                                orderModel.setOrderDate(obj.getString("VDate"));
                                orderModel.setOrderStatus(obj.optString("VStatus"));
                                orderModel.setQuantity(obj.optString("Cartons"));

                                // Each of these setters writes into a nested object reached
                                // through the order model's getters.
                                orderModel.getCategory().setCategoryName(obj.getString("Category"));
                                orderModel.getProduct().setProductName(obj.getString("Brand"));
                                orderModel.getPestModel().setPestTitle(obj.getString("Pest"));
                                orderModel.getPackSize().setSpecName(obj.getString("PackSize"));
                                // FranchiseName is optional; when it is missing, the literal text
                                // "Franchise Name" is stored instead.
                                if (obj.has("FranchiseName"))
                                    orderModel.getFranchise().setFranchiseName(obj.getString("FranchiseName"));
                                else
                                    orderModel.getFranchise().setFranchiseName("Franchise Name");
                                models.add(orderModel);
                            }
                            // Reached only when every order parsed, so the caller never receives a
                            // partial list.
                            callBack.notify(models, "orderHistory");

                        } catch (Exception ex) {
                            // Shows the exception message briefly; the caller is not notified for
                            // this request.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {
            // Without the server the caller gets an empty list under the same tag.
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.notify(new ArrayList<OrderModel>(), "orderHistory");
            }
        });

        // 30 second timeout with zero retries, so a slow server yields the empty list after one
        // attempt.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonArrayRequest);

    }
}
