/*
 * Fetches the products of one product type from the server and hands them to the callback under
 * the tag "products-" plus the type. The GET query carries the type, a company code, the user id
 * and the IMEI, all read from preferences, and each element of the JSON array reply becomes a
 * ProductModel. If the request fails or times out, the product list stored in preferences for that
 * type is parsed and delivered under the same tag. A caller therefore sees one tag whether the
 * data came from the server or from storage.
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
import com.tellavo.fbenergy.models.ProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager
{
    private static final String TAG = "SyncManager";

    /**
     * Replaced by a fresh list on each reply, so it holds the products read from the latest reply.
     */
    ArrayList<ProductModel> productModels;
    public String selectedGridDate;
    private Context parentActivity;
    private CallBack callBack;
    private String jRequestParam;
    RequestQueue requestQueue;

    public ProductManager(Context parentActivity, CallBack callBack) {
        this.parentActivity = parentActivity;
        this.callBack = callBack;
    }

    /**
     * Returns as soon as the request is queued, and the list arrives later through the callback.
     * Each call sends its own request, so calls for different types come back as separate notifies
     * told apart by their tags.
     */
    public void getProdcuts(final String productType) {
        this.jRequestParam = productType;

        // Instantiate the RequestQueue.
        requestQueue = VolleySingleton.getInstance(parentActivity).getRequestQueue();

        JSONObject postParam = new JSONObject();
        try
        {
            postParam.put("request",jRequestParam);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String userId = PreferencesData.getString(parentActivity, "userId","");

        // When no company code has been stored, the query uses 14.
        String compCode = PreferencesData.getString(parentActivity, "compCode", "14");

        // Example: type Seed with stored compCode 21 and user 7 gives
        // /?ProductType=Seed&CompCode=21&Uid=7. The next line then adds &imei= and the stored
        // IMEI, or nothing if none is stored.
        String urlParams = "/?ProductType=" + productType + "&CompCode=" + compCode + "&Uid=" + userId;
        urlParams += "&imei=" + PreferencesData.getString(parentActivity, "IMEI","");
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                Variables.GetProductsURL + urlParams,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray listResponse) {
                        try
                        {
                            //json response
                            productModels = new ArrayList<>();
                            for (int i = 0; i < listResponse.length(); i++)
                            {
                                // getString throws when a key such as Productid is absent, which
                                // abandons the whole list. The catch then shows the message as a
                                // toast, and the callback is not called for this request.
                                JSONObject jProduct = listResponse.getJSONObject(i);

                                ProductModel productModel = new ProductModel();
                                productModel.setProductId(jProduct.getString("Productid"));
                                productModel.setProductName(jProduct.getString("Productname"));
                                productModel.setCategoryId(jProduct.getString("Categoryid"));
                                productModels.add(productModel);
                            }
                            callBack.notify(productModels, "products-"+productType);
                        }
                        catch (Exception exx)
                        {
                            Toast.makeText(parentActivity, exx.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without the server the stored products of this type come back under the
                        // same tag; the callers keep FOC products as "fas-products".
                        String stored = (productType.equalsIgnoreCase("FOC") ? "fas" : productType.toLowerCase()) + "-products";
                        // Example: type Seed reads the key seed-products and delivers that list
                        // tagged products-Seed. A type of foc, in any letter case, also reads
                        // fas-products.
                        callBack.notify(PreferencesData.parseProducts(PreferencesData.getString(parentActivity, stored, "")), "products-"+productType);
                    }
                }
        );
        // A 30 second timeout with zero retries means one attempt only. A timeout goes to the
        // error listener and its fallback to stored data.
        request.setRetryPolicy(new DefaultRetryPolicy(30000/*TIMEOUT_MS*/, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
