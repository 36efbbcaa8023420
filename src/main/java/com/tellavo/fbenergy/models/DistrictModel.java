/*
 * Holds a district's id and name and rebuilds them from JSON kept in preferences. getAllDistricts
 * parses the stored array and passes each element, turned back into text, to parseSingleDistrict,
 * which fills a fresh model field by field.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictModel {

    private String districtId = "";
    private String districtName = "";

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDistrictName() {
        return districtName;
    }

    /**
     * Reads key + "districts", the Gson list saved by the home screens. A missing preference gives
     * an empty list.
     */
    public static ArrayList<DistrictModel> getAllDistricts(Context context, String key) {
        ArrayList<DistrictModel> list = new ArrayList<>();
        try {
            // The preference name is the caller's prefix followed by "districts". If an element is
            // not a JSON object, getJSONObject throws out of the loop, so the list keeps only the
            // districts before it.
            JSONArray jsonArray = new JSONArray(PreferencesData.getString(App.getAppContext(), key + "districts", ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Re-serializing the element lets the string-based parser serve both list entries
                // and districts nested in other records.
                list.add(parseSingleDistrict(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the district nested in a stored franchise or farmer registration. Never returns null.
     */
    public static DistrictModel parseSingleDistrict(String data) {
        DistrictModel result = new DistrictModel();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws on a missing key. A record without districtId therefore gives a
            // model with both fields empty, while one lacking only districtName keeps its id.
            result.setDistrictId(jsonObject.getString("districtId"));
            result.setDistrictName(jsonObject.getString("districtName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
