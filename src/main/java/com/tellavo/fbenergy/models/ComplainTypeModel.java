/*
 * Represents a complaint type as an id and a name and rebuilds types from JSON text.
 * getAllComplainTypes loads the stored array under the caller's key plus "complainTypes" and
 * passes it to parseComplainTypes. parseSingleComplainType handles one object and is what
 * ComplainModel uses for its nested type.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainTypeModel {

    /**
     * Returned by getPrefName. It is "complainType", without the trailing s that
     * getAllComplainTypes appends, so the two name different preferences.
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
     * Reads through App.getAppContext(); a key of "u7" gives "u7complainTypes", and a missing
     * preference yields an empty list.
     */
    public static ArrayList<ComplainTypeModel> getAllComplainTypes(Context context, String key) {
        key += "complainTypes";
        ArrayList<ComplainTypeModel> complainTypes = parseComplainTypes(PreferencesData.getString(App.getAppContext(), key, ""));
        return complainTypes;
    }

    /**
     * Each element needs both complainTypeId and complainTypeName. The first element lacking one
     * stops the loop, and the types parsed before it are kept.
     */
    public static ArrayList<ComplainTypeModel> parseComplainTypes(String pref) {
        ArrayList<ComplainTypeModel> complainTypes = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(pref);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ComplainTypeModel complainType = new ComplainTypeModel();
                complainType.setComplainTypeId(jsonObject.getString("complainTypeId"));
                complainType.setComplainTypeName(jsonObject.getString("complainTypeName"));
                complainTypes.add(complainType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return complainTypes;
    }

    /**
     * Never returns null: bad or empty text gives an instance whose fields stay "" or keep
     * whatever was set before the failure.
     */
    public static ComplainTypeModel parseSingleComplainType(String pref) {
        ComplainTypeModel complainType = new ComplainTypeModel();
        try {
            JSONObject jsonObject = new JSONObject(pref);
            complainType.setComplainTypeId(jsonObject.getString("complainTypeId"));
            complainType.setComplainTypeName(jsonObject.getString("complainTypeName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return complainType;
    }

    public static String getPrefName() {
        return prefName;
    }
}
