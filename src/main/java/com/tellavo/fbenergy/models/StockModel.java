/*
 * Represents one stock line made of a product, a pack size, a unit count and coordinates. Lists of
 * these lines are stored as Gson JSON in preferences under the user id plus "stocks".
 * StockHeadModel also parses its nested line items with parseStockItems, so the keys read here
 * must match these field names as Gson writes them.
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

public class StockModel {
    private int Serialno = 0;
    /**
     * The capitalized name is also the JSON key "Product" that the parsers read.
     */
    private ProductModel Product = new ProductModel();
    private SpecModel packSize = new SpecModel();
    /**
     * Count held for this product and pack size; it is read back with getInt.
     */
    private int stock = 0;
    private String latitude = "0";
    private String longitude = "0";

    public int getSerialno() {
        return Serialno;
    }

    public void setSerialno(int serialno) {
        Serialno = serialno;
    }

    public SpecModel getPackSize() {
        return packSize;
    }

    public void setPackSize(SpecModel packSize) {
        this.packSize = packSize;
    }

    public ProductModel getProduct() {
        return Product;
    }

    public void setProduct(ProductModel product) {
        Product = product;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * On a JSON error the partly filled line is returned rather than null, with fields not yet
     * read at their defaults.
     */
    public static StockModel parseSingleStockItem(String jsonString) {
        StockModel stockModel = new StockModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            stockModel.setSerialno(jsonObject.getInt("Serialno"));
            stockModel.setProduct(PreferencesData.parseProduct(jsonObject.getString("Product")));
            stockModel.setPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("packSize")));
            stockModel.setStock(jsonObject.getInt("stock"));
            stockModel.setLatitude(jsonObject.getString("latitude"));
            stockModel.setLongitude(jsonObject.getString("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stockModel;
    }

    /**
     * Used both for the per-user list and for the nested array inside a stock header. A bad
     * element stops parsing, and the elements before it are kept.
     */
    public static ArrayList<StockModel> parseStockItems(String jsonString) {
        ArrayList<StockModel> list = new ArrayList<StockModel>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                StockModel stockModel = new StockModel();
                stockModel.setSerialno(jsonObject.getInt("Serialno"));
                stockModel.setProduct(PreferencesData.parseProduct(jsonObject.getString("Product")));
                stockModel.setPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("packSize")));
                stockModel.setStock(jsonObject.getInt("stock"));
                stockModel.setLatitude(jsonObject.getString("latitude"));
                stockModel.setLongitude(jsonObject.getString("longitude"));
                list.add(stockModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    public static ArrayList<StockModel> getAllStock(Context context, String userId) {
        // User "42" reads the key "42stocks"; the passed context is ignored and the application
        // context is used instead.
        userId += "stocks";
        return parseStockItems(PreferencesData.getString(App.getAppContext(), userId, ""));
    }

    /**
     * Overwrites the stored list with the given one, so it must hold every line that should be
     * kept.
     */
    public static void saveAllStock(ArrayList<StockModel> stocks, Context context, String userId) {
        Gson gson = new Gson();
        PreferencesData.saveString(context, userId + "stocks", gson.toJson(stocks));
    }
}
