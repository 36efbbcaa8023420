/*
 * Holds one product category as an id and a name, both empty until set, and rebuilds saved lists
 * of them. getAllCategories parses the stored JSON array and passes each element, written back out
 * as text, to parseSingleCategory, which fills a new model from the categoryId and categoryName
 * keys.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryModel {

    private String categoryId = "";
    private String categoryName = "";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Reads key + "categories", the Gson list saved by the home and sync screens. A missing
     * preference gives an empty list.
     */
    public static ArrayList<ProductCategoryModel> getAllCategories(Context context, String key) {
        ArrayList<ProductCategoryModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(PreferencesData.getString(App.getAppContext(), key + "categories", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                // A bad element throws out of the loop, so the list keeps only the categories
                // before it.
                list.add(parseSingleCategory(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ProductCategoryModel parseSingleCategory(String data) {
        ProductCategoryModel result = new ProductCategoryModel();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing categoryId throws before the name is read, leaving both fields empty; a
            // missing categoryName leaves only the name empty.
            result.setCategoryId(jsonObject.getString("categoryId"));
            result.setCategoryName(jsonObject.getString("categoryName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
