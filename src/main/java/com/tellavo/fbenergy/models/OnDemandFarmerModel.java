/*
 * Holds one farmer record captured on demand and keeps a month's records as a single JSON string
 * in preferences. saveAllOnDemandFarmerModel writes the list with Gson under the key prefMonth
 * plus "OnDemandFarmer". getAllOnDemandFarmerModel reads that key back and passes the text to
 * parseOnDemandFarmerModels, so the JSON keys the parser looks for are the Java field names Gson
 * writes. Nested village and image objects go to PreferencesData parsers. Every new instance reads
 * the stored "userId" preference through App.getAppContext(), and that includes instances built
 * while parsing.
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

public class OnDemandFarmerModel {

    /**
     * String fields default to empty text rather than null. A key absent from the stored JSON
     * leaves that default in place, and Gson's default settings leave a null field out of the
     * saved text entirely.
     */
    private String FarmerID="";
    /**
     * Static, so Gson's default settings leave it out of the saved JSON. It serves only as the
     * suffix of the preference key: prefMonth "M1" gives the key "M1OnDemandFarmer".
     */
    private static final String prefName = "OnDemandFarmer";
    private String FarmerName="";
    private String FarmerCell="";
    private String FarmerAddress="";
    private String FarmerCheckInDatetime="";
    private VillageModel FarmerVillage=new VillageModel();
    private String Acreage="";
    /**
     * Filled from the "userId" preference when the object is created. The list parser overwrites
     * it only when the stored JSON has a "userId" key; otherwise the current preference value
     * stays.
     */
    private String userId= PreferencesData.getString(App.getAppContext(),"userId","");
    /**
     * Coordinates are kept as text and default to "0", unlike the other string fields, which
     * default to empty text.
     */
    private String latitude= "0";
    private String longitude="0";
    private ImageModel image=new ImageModel();
    private String uploadedOnServer="";

    public String getFarmerID() {
        return FarmerID;
    }

    public void setFarmerID(String farmerID) {
        FarmerID = farmerID;
    }

    public String getFarmerName() {
        return FarmerName;
    }

    public void setFarmerName(String farmerName) {
        FarmerName = farmerName;
    }

    public String getFarmerCell() {
        return FarmerCell;
    }

    public void setFarmerCell(String farmerCell) {
        FarmerCell = farmerCell;
    }

    public String getFarmerAddress() {
        return FarmerAddress;
    }

    public void setFarmerAddress(String farmerAddress) {
        FarmerAddress = farmerAddress;
    }

    public String getFarmerCheckInDatetime() {
        return FarmerCheckInDatetime;
    }

    public void setFarmerCheckInDatetime(String farmerCheckInDatetime) {
        FarmerCheckInDatetime = farmerCheckInDatetime;
    }

    public VillageModel getFarmerVillage() {
        return FarmerVillage;
    }

    public void setFarmerVillage(VillageModel farmerVillage) {
        FarmerVillage = farmerVillage;
    }

    public String getAcreage() {
        return Acreage;
    }

    public void setAcreage(String acreage) {
        Acreage = acreage;
    }

    public ImageModel getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }



    public static ArrayList<OnDemandFarmerModel> getAllOnDemandFarmerModel(Context context, String prefMonth) {
        // Reads through App.getAppContext() rather than the passed context. The key must match the
        // one saveAllOnDemandFarmerModel builds for the same prefMonth.
        String key = prefMonth+prefName;
        String data = PreferencesData.getString(App.getAppContext(), key, "");
        return parseOnDemandFarmerModels(data);
    }

    public static void saveAllOnDemandFarmerModel(ArrayList<OnDemandFarmerModel> list, Context context, String prefMonth) {
        // Writes the whole list as one JSON array string under the month key, which is the same
        // array the reader parses back.
        Gson gson = new Gson();
        PreferencesData.saveString(context, prefMonth+prefName, gson.toJson(list));
    }

    public static ArrayList<OnDemandFarmerModel> parseOnDemandFarmerModels(String data){
        ArrayList<OnDemandFarmerModel> list=new ArrayList<>();
        try {
            // Text that is not a JSON array fails here, and the empty list is returned.
            JSONArray jsonArray=new JSONArray(data);
            // Every key is guarded with has(), so a record with fields left out still loads with
            // defaults. An element that is not an object throws and stops the loop: for [object,
            // "x", object] only the first record is returned.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                OnDemandFarmerModel result=new OnDemandFarmerModel();
                if(jsonObject.has("FarmerID"))
                    result.setFarmerID(jsonObject.getString("FarmerID"));
                if(jsonObject.has("FarmerCell"))
                    result.setFarmerCell(jsonObject.getString("FarmerCell"));
                if(jsonObject.has("FarmerName"))
                    result.setFarmerName(jsonObject.getString("FarmerName"));
                if(jsonObject.has("Acreage"))
                    result.setAcreage(jsonObject.getString("Acreage"));
                if(jsonObject.has("FarmerAddress"))
                    result.setFarmerAddress(jsonObject.getString("FarmerAddress"));
                if(jsonObject.has("FarmerCheckInDatetime"))
                    result.setFarmerCheckInDatetime(jsonObject.getString("FarmerCheckInDatetime"));
                // Gson writes the village as a nested object. getString turns it back into JSON
                // text for PreferencesData.parseSingleVillage.
                if(jsonObject.has("FarmerVillage"))
                    result.setFarmerVillage(PreferencesData.parseSingleVillage(jsonObject.getString("FarmerVillage")));
                if(jsonObject.has("userId"))
                    result.setUserId(jsonObject.getString("userId"));
                if(jsonObject.has("latitude"))
                    result.setLatitude(jsonObject.getString("latitude"));
                if(jsonObject.has("longitude"))
                    result.setLongitude(jsonObject.getString("longitude"));
                if(jsonObject.has("uploadedOnServer"))
                    result.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
                if(jsonObject.has("image"))
                    result.setImage(PreferencesData.parseSingleImageModel(jsonObject.getString("image")));
                list.add(result);
            }
        } catch (JSONException e) {
            // The exception is only logged. Callers get whatever was parsed so far and cannot tell
            // a partial list from a complete one.
            e.printStackTrace();
        }
        return list;
    }

    public static OnDemandFarmerModel parseSingleOnDemandFarmerModel(String data){
        // Unlike the list parser, this one requires FarmerID, FarmerCell, FarmerName, Acreage,
        // userId, latitude, longitude, uploadedOnServer and image. If one is absent, getString
        // throws and the later steps are skipped. The partly filled object is still returned,
        // never null.
        OnDemandFarmerModel result=new OnDemandFarmerModel();
        try {
            JSONObject jsonObject=new JSONObject(data);
            result.setFarmerID(jsonObject.getString("FarmerID"));
            result.setFarmerCell(jsonObject.getString("FarmerCell"));
            result.setFarmerName(jsonObject.getString("FarmerName"));
            result.setAcreage(jsonObject.getString("Acreage"));
            if(jsonObject.has("FarmerAddress"))
                result.setFarmerAddress(jsonObject.getString("FarmerAddress"));
            if(jsonObject.has("FarmerCheckInDatetime"))
                result.setFarmerCheckInDatetime(jsonObject.getString("FarmerCheckInDatetime"));
            if(jsonObject.has("FarmerVillage"))
                result.setFarmerVillage(PreferencesData.parseSingleVillage(jsonObject.getString("FarmerVillage")));
            result.setUserId(jsonObject.getString("userId"));
            result.setLatitude(jsonObject.getString("latitude"));
            result.setLongitude(jsonObject.getString("longitude"));
            result.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
            // The image is set last, so any earlier required key that is absent also leaves the
            // image at its empty ImageModel default.
            result.setImage(PreferencesData.parseSingleImageModel(jsonObject.getString("image")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
