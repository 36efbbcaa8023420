/*
 * Holds one sales order, with its product, category, pack size, franchise and pest as nested
 * models. A month's orders are stored as one Gson-written JSON array in preferences under
 * prefMonth plus "Order". getAllOrders reads that key, and parseOrders rebuilds each order,
 * handing each nested object's JSON text to that model's own parser. Most keys are read with
 * getString and are therefore required; only quantity and saleLatitude are optional.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.google.gson.Gson;
import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel {

    private String id="";
    /**
     * Public and static, so other code can build the same key, and Gson's defaults keep it out of
     * the saved JSON.
     */
    public static final String prefName = "Order";
    private String orderDate="";
    private String orderStatus="";
    private ProductModel product=new ProductModel();
    private ProductCategoryModel category=new ProductCategoryModel();
    private SpecModel packSize=new SpecModel();
    private String quantity="";
    private FranchiseModel franchise=new FranchiseModel();
    private PestModel pestModel=new PestModel();
    /**
     * Stored apart from packSize. parseOrders reads it from its own key rather than taking it from
     * the nested pack size.
     */
    private String packSizeId="";
    private String saleLatitude="";
    private String saleLongitude="";
    /**
     * Starts as "no" instead of empty text. parseOrders always overwrites it with the stored
     * value.
     */
    private String uploadedOnServer="no";
    /**
     * Read from the "userId" preference when the order is created. In parseOrders the stored
     * "userId" then replaces it.
     */
    private String userId=PreferencesData.getString(App.getAppContext(),"userId","");

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public FranchiseModel getFranchise() {
        return franchise;
    }

    public void setFranchise(FranchiseModel franchise) {
        this.franchise = franchise;
    }

    public String getSaleLatitude() {
        return saleLatitude;
    }

    public void setSaleLatitude(String saleLatitude) {
        this.saleLatitude = saleLatitude;
    }

    public PestModel getPestModel() {
        return pestModel;
    }

    public void setPestModel(PestModel pestModel) {
        this.pestModel = pestModel;
    }

    public String getSaleLongitude() {
        return saleLongitude;
    }

    public void setSaleLongitude(String saleLongitude) {
        this.saleLongitude = saleLongitude;
    }

    public String getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackSizeId() {
        return packSizeId;
    }

    public void setPackSizeId(String packSizeId) {
        this.packSizeId = packSizeId;
    }

    public ProductCategoryModel getCategory() {
        return category;
    }

    public void setCategory(ProductCategoryModel category) {
        this.category = category;
    }

    public SpecModel getPackSize() {
        return packSize;
    }

    public void setPackSize(SpecModel packSize) {
        this.packSize = packSize;
    }

    public static ArrayList<OrderModel> getAllOrders(Context context, String prefMonth) {
        // The key must match the one saveAllOrders builds for the same prefMonth: "M1" gives
        // "M1Order". The passed context is not used for the read.
        String key = prefMonth+prefName;
        String data = PreferencesData.getString(App.getAppContext(), key, "");
        return parseOrders(data);
    }

    public static void saveAllOrders(ArrayList<OrderModel> list, Context context, String prefMonth) {
        Gson gson = new Gson();
        // Gson names each JSON key after its Java field, which is what parseOrders expects. Gson's
        // defaults leave out a field set to null, and a required key left out that way makes that
        // order and every later one fail to load.
        PreferencesData.saveString(context, prefMonth+prefName, gson.toJson(list));
    }

    public static ArrayList<OrderModel> parseOrders(String data){
        ArrayList<OrderModel> list=new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(data);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                OrderModel result=new OrderModel();
                // A required key that is absent, or an element that is not an object, throws and
                // ends the loop. With three stored orders where the second lacks "orderStatus",
                // only the first is returned.
                result.setId(jsonObject.getString("id"));
                result.setOrderDate(jsonObject.getString("orderDate"));
                result.setOrderStatus(jsonObject.getString("orderStatus"));
                // getString hands each nested object back as JSON text for its own parser.
                result.setCategory(ProductCategoryModel.parseSingleCategory(jsonObject.getString("category")));
                result.setFranchise(PreferencesData.parseFranchise(jsonObject.getString("franchise")));
                result.setPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("packSize")));
                result.setPackSizeId(jsonObject.getString("packSizeId"));
                result.setProduct(PreferencesData.parseProduct(jsonObject.getString("product")));
                if(jsonObject.has("quantity"))
                    result.setQuantity(jsonObject.getString("quantity"));
                // PestModel.parseSinglePest catches its own JSONException, so a pest object
                // lacking "pestTitle" yields a partly filled PestModel without stopping this loop.
                result.setPestModel(PestModel.parseSinglePest(jsonObject.getString("pestModel")));
                // saleLatitude is optional, but saleLongitude on the next line is required.
                if(jsonObject.has("saleLatitude"))
                    result.setSaleLatitude(jsonObject.getString("saleLatitude"));
                result.setSaleLongitude(jsonObject.getString("saleLongitude"));
                result.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
                result.setUserId(jsonObject.getString("userId"));
                list.add(result);
            }
        } catch (JSONException e) {
            // Only logged; the caller receives the orders parsed before the failure.
            e.printStackTrace();
        }
        return list;
    }

}
