/*
 * Holds a pest id and title and rebuilds pests from JSON text. getAllPests reads the preference
 * key "pests", which has no month prefix, and parsePests builds the list from it. parseSinglePest
 * handles one nested pest object, which is how OrderModel.parseOrders uses it.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PestModel {

    private String pestId="";
    private String pestTitle="";

    public String getPestId() {
        return pestId;
    }

    public void setPestId(String pestId) {
        this.pestId = pestId;
    }

    public String getPestTitle() {
        return pestTitle;
    }

    public void setPestTitle(String pestTitle) {
        this.pestTitle = pestTitle;
    }

    public static ArrayList<PestModel> getAllPests(Context context) {
        String data = PreferencesData.getString(App.getAppContext(), "pests", "");
        return parsePests(data);
    }

    public static ArrayList<PestModel> parsePests(String data){
        ArrayList<PestModel> list=new ArrayList<>();
        try {
            JSONArray jsonArray=new JSONArray(data);
            // Both keys are required. An element lacking either one ends the loop, so [complete,
            // no title, complete] returns one pest.
            for(int i=0;i<jsonArray.length();i++){
                PestModel result=new PestModel();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                result.setPestId(jsonObject.getString("pestId"));
                result.setPestTitle(jsonObject.getString("pestTitle"));
                list.add(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static PestModel parseSinglePest(String data){
        // Returned even when parsing fails, so callers always get an object, which may have only
        // pestId filled or both fields empty.
        PestModel result=new PestModel();
        try {
            JSONObject jsonObject=new JSONObject(data);
            result.setPestId(jsonObject.getString("pestId"));
            result.setPestTitle(jsonObject.getString("pestTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
