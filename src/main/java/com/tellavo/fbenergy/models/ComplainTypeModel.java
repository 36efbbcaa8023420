package com.tellavo.fbenergy.models;

import android.content.Context;

import com.google.gson.Gson;
import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainTypeModel {

    /**
     * getPrefName returns "complainType", while getAllComplainTypes reads key + "complainTypes".
     * The two names differ by the trailing "s".
     */
    private static final String prefName = "complainType";

    private String complainTypeId = "";
    private String complainTypeName = "";

    public String getComplainTypeId() {
        return complainTypeId;
    }

    public void setComplainTypeId(String complainTypeId) {
        this.complainTypeId = complainTypeId;
    }

    public String getComplainTypeName() {
        return complainTypeName;
    }

    public void setComplainTypeName(String complainTypeName) {
        this.complainTypeName = complainTypeName;
    }

    /**
     * An absent preference gives "" and so an empty list.
     */
    public static ArrayList<ComplainTypeModel> getAllComplainTypes(Context context, String key) {
        Gson gson = new Gson();
        key += "complainTypes";
        ArrayList<ComplainTypeModel> pests = parseComplainTypes(PreferencesData.getString(App.getAppContext(), key, ""));
        return pests;
    }

    /**
     * The first JSONException ends the loop. Types parsed before it are kept and later ones are
     * dropped.
     */
    public static ArrayList<ComplainTypeModel> parseComplainTypes(String pref) {
        ArrayList<ComplainTypeModel> theComplainType = new ArrayList<>();
        try {
            JSONArray carry = new JSONArray(pref);
            for (int i = 0; i < carry.length(); i++) {
                JSONObject players = carry.getJSONObject(i);
                ComplainTypeModel complainType = new ComplainTypeModel();
                complainType.setComplainTypeId(players.getString("complainTypeId"));
                complainType.setComplainTypeName(players.getString("complainTypeName"));
                theComplainType.add(complainType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return theComplainType;
    }

    /**
     * Called by ComplainModel.parseComplains on the nested "complainType" text. On failure the
     * result is still non-null, with empty or partly filled fields.
     */
    public static ComplainTypeModel parseSingleComplainType(String pref) {
        ComplainTypeModel complainType = new ComplainTypeModel();
        try {
            JSONObject players = new JSONObject(pref);
            complainType.setComplainTypeId(players.getString("complainTypeId"));
            complainType.setComplainTypeName(players.getString("complainTypeName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return complainType;
    }

    public static String getPrefName() {
        return prefName;
    }
}
