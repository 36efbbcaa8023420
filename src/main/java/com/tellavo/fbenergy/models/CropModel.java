/*
 * Describes one crop as six strings covering its id, name, acreage, sowing date, duration and
 * harvesting time, and rebuilds crops from JSON text. getAllCrops reads the preference named by
 * the caller's key plus "crops" and hands it to parseCrops, and parseSingleCrop does the same for
 * a single object. All values stay strings, so no date or number checks happen here.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropModel {
    /**
     * Appended to the caller's key, so "u7" becomes "u7crops".
     */
    private static final String prefName = "crops";

    private String cropId = "";
    private String cropName = "";
    /**
     * Kept as text; getString turns a stored number such as 2.5 into "2.5", as it does for the
     * other crop values.
     */
    private String cropAcreage = "";
    private String cropSowingDate = "";
    private String cropDuration = "";
    private String cropHarvestingTime = "";

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropAcreage() {
        return cropAcreage;
    }

    public void setCropAcreage(String cropAcreage) {
        this.cropAcreage = cropAcreage;
    }

    public String getCropSowingDate() {
        return cropSowingDate;
    }

    public void setCropSowingDate(String cropSowingDate) {
        this.cropSowingDate = cropSowingDate;
    }

    public String getCropDuration() {
        return cropDuration;
    }

    public void setCropDuration(String cropDuration) {
        this.cropDuration = cropDuration;
    }

    public String getCropHarvestingTime() {
        return cropHarvestingTime;
    }

    public void setCropHarvestingTime(String cropHarvestingTime) {
        this.cropHarvestingTime = cropHarvestingTime;
    }

    /**
     * Uses App.getAppContext() for the read. With no saved value, the empty default fails in
     * JSONArray and an empty list is returned.
     */
    public static ArrayList<CropModel> getAllCrops(Context context, String key) {
        key += prefName;
        ArrayList<CropModel> crops = parseCrops(PreferencesData.getString(App.getAppContext(), key, ""));
        return crops;
    }

    /**
     * All six keys are required in each element. A missing one throws and stops the loop, so with
     * four elements and the second incomplete, only the first is returned.
     */
    public static ArrayList<CropModel> parseCrops(String pref) {
        ArrayList<CropModel> crops = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(pref);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CropModel crop = new CropModel();
                crop.setCropId(jsonObject.getString("cropId"));
                crop.setCropName(jsonObject.getString("cropName"));
                crop.setCropAcreage(jsonObject.getString("cropAcreage"));
                crop.setCropDuration(jsonObject.getString("cropDuration"));
                crop.setCropHarvestingTime(jsonObject.getString("cropHarvestingTime"));
                crop.setCropSowingDate(jsonObject.getString("cropSowingDate"));
                crops.add(crop);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return crops;
    }

    /**
     * Sets fields in the same order as parseCrops, so on failure the fields before the bad key are
     * filled and the rest stay empty; the result is never null.
     */
    public static CropModel parseSingleCrop(String pref) {
        CropModel crop = new CropModel();
        try {
            JSONObject jsonObject = new JSONObject(pref);
            crop.setCropId(jsonObject.getString("cropId"));
            crop.setCropName(jsonObject.getString("cropName"));
            crop.setCropAcreage(jsonObject.getString("cropAcreage"));
            crop.setCropDuration(jsonObject.getString("cropDuration"));
            crop.setCropHarvestingTime(jsonObject.getString("cropHarvestingTime"));
            crop.setCropSowingDate(jsonObject.getString("cropSowingDate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return crop;
    }
}
