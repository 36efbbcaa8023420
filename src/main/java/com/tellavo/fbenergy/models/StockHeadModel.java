/*
 * Holds a stock entry header made of a franchise, an action date, coordinates and a list of
 * StockModel lines. Lists of these headers are stored as Gson JSON in preferences under the user
 * id plus "stocksHeads". The two parse methods read the same keys that Gson writes from the field
 * names, and they pass the franchise and the line items to their own parsers.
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

public class StockHeadModel {
    private int Serialno = 0;
    private FranchiseModel franchise = new FranchiseModel();
    private ArrayList<StockModel> stockModels = new ArrayList<>();
    /**
     * Coordinates default to "0" rather than empty, so a header saved without a location still
     * carries number-like text.
     */
    private String latitude = "0", longitude = "0";
    private String actionDate = "";

    public int getSerialno() {
        return Serialno;
    }

    public void setSerialno(int serialno) {
        Serialno = serialno;
    }

    public FranchiseModel getFranchise() {
        return franchise;
    }

    public void setFranchise(FranchiseModel franchise) {
        this.franchise = franchise;
    }

    public ArrayList<StockModel> getStockModels() {
        return stockModels;
    }

    public void setStockModels(ArrayList<StockModel> stockModels) {
        this.stockModels = stockModels;
    }

    public String getActionDate() {
        return actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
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

    public static StockHeadModel parseSingleStockItem(String jsonString) {
        StockHeadModel model = new StockHeadModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getInt needs Serialno to be a number or numeric text; Gson writes this int field as
            // a JSON number.
            model.setSerialno(jsonObject.getInt("Serialno"));
            model.setFranchise(PreferencesData.parseFranchise(jsonObject.getString("franchise")));
            // optString gives empty text when stockModels is absent, so a header without line
            // items still parses; the line-item parser catches its own failure and yields an empty
            // list.
            model.setStockModels(StockModel.parseStockItems(jsonObject.optString("stockModels")));
            model.setActionDate(jsonObject.getString("actionDate"));
            model.setLatitude(jsonObject.getString("latitude"));
            model.setLongitude(jsonObject.getString("longitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * A missing required key in any element ends the loop, and the returned list holds only the
     * headers parsed before that element.
     */
    public static ArrayList<StockHeadModel> parseStockItems(String jsonString) {
        ArrayList<StockHeadModel> list = new ArrayList<StockHeadModel>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                StockHeadModel model = new StockHeadModel();
                model.setSerialno(jsonObject.getInt("Serialno"));
                model.setFranchise(PreferencesData.parseFranchise(jsonObject.getString("franchise")));
                model.setStockModels(StockModel.parseStockItems(jsonObject.optString("stockModels")));
                model.setActionDate(jsonObject.getString("actionDate"));
                model.setLatitude(jsonObject.getString("latitude"));
                model.setLongitude(jsonObject.getString("longitude"));
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    public static ArrayList<StockHeadModel> getAllStock(Context context, String userId) {
        // The "stocksHeads" suffix keeps headers apart from the "stocks" key that StockModel uses,
        // so user "42" reads "42stocksHeads". The context parameter is not used here.
        userId += "stocksHeads";
        return parseStockItems(PreferencesData.getString(App.getAppContext(), userId, ""));
    }

    /**
     * Replaces the stored list as a whole with the Gson output of the given headers.
     */
    public static void saveAllStock(ArrayList<StockHeadModel> stocks, Context context, String userId) {
        Gson gson = new Gson();
        PreferencesData.saveString(context, userId + "stocksHeads", gson.toJson(stocks));
    }
}
