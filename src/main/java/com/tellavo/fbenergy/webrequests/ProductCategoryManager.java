/*
 * Fetches product categories for the user's company and delivers them to the caller's CallBack
 * under the tag "categories". getProductCategories puts a fixed product type and the company code,
 * user id and IMEI from PreferencesData into the query. It then queues a GET on the queue from
 * VolleySingleton and returns before the reply. The Categoryid and CategoryName of each element
 * fill one ProductCategoryModel. A Volley error sends the stored list from
 * ProductCategoryModel.getAllCategories instead, and a reply that cannot be read only shows a
 * toast.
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
import com.tellavo.fbenergy.models.ProductCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryManager {

    private static final String TAG = "SyncManager";
    private JSONObject jRequestParam;
    RequestQueue requestQueue;
    public String selectedGridDate;
    private CallBack callBack;
    ArrayList<ProductCategoryModel> productCategoryModels;
    private Context parentActivity;

    public ProductCategoryManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    public void getProductCategories() {
        requestQueue = VolleySingleton.getInstance(this.parentActivity).getRequestQueue();

        String userId = PreferencesData.getString(parentActivity, "userId", "");
        // Unlike userId, compCode has a non-empty default here, so the query carries a company
        // code even before login has saved one.
        String comp = PreferencesData.getString(parentActivity, "compCode", "14");
        // With compCode 7 and userId 42 the route is /?ProductType=C&CompCode=7&Uid=42, and the
        // IMEI is appended next.
        String route = "/?ProductType=C&CompCode=" + comp + "&Uid=" + userId;

        route += "&imei=" + PreferencesData.getString(parentActivity, "IMEI", "");

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, Variables.GetProductCategoriesURL + route,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arr) {
                        try {

                            // A fresh list per reply; an empty array is still passed on as an
                            // empty list.
                            productCategoryModels = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject respObj = arr.getJSONObject(i);
                                ProductCategoryModel categoryModel = new ProductCategoryModel();
                                // The key Categoryid, with a lower-case id, is matched exactly; a
                                // missing key sends the whole list into the catch.
                                categoryModel.setCategoryId(respObj.getString("Categoryid"));
                                categoryModel.setCategoryName(respObj.getString("CategoryName"));
                                productCategoryModels.add(categoryModel);
                            }
                            callBack.notify(productCategoryModels, "categories");

                        } catch (Exception ex) {
                            // No callback follows this toast.
                            Toast.makeText(parentActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                productCategoryModels = new ArrayList<>();


                ProductCategoryModel categoryModel = new ProductCategoryModel();
                categoryModel.setCategoryId("1");
                categoryModel.setCategoryName("Category 1");

                ProductCategoryModel categoryModel2 = new ProductCategoryModel();
                categoryModel2.setCategoryId("2");
                categoryModel2.setCategoryName("Category 2");

                productCategoryModels.add(categoryModel);
                productCategoryModels.add(categoryModel2);

                // Stored categories go out under the same tag as the online result.
                callBack.notify(ProductCategoryModel.getAllCategories(parentActivity, ""), "categories");
            }
        });
        // A single 30-second attempt; on timeout the error listener runs.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

}
