/*
 * Holds one farmer registration record and keeps lists of them in app preferences as JSON text
 * under a per-user key. saveAllRegisterFarmers writes the list with Gson, which names JSON keys
 * after the fields, and getAllRegisterFarmers reads it back through parseRegisterFarmers, which
 * looks up those same names by hand, so renaming a field stops stored records from reloading.
 * Nested village, crops, district and guest farmer values are handed as JSON text to their own
 * parsers. Parse failures are logged, and the caller gets whatever was built before the failure.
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

public class RegisterFarmerModel {

    /**
     * These capitalized names are also JSON keys: Gson writes them unchanged and the parsers below
     * read "FarmerID", "FarmerName" and so on, so each field name and key must match exactly.
     */
    private String FarmerID = "", FarmerName = "", FarmerCell = "", FarmerNoOfLocations = "", FarmerImage = "";
    private VillageModel village = new VillageModel();
    private DistrictModel district = new DistrictModel();
    private ArrayList<CropModel> crops = new ArrayList<>();
    private String farmerFatherName = "", farmerAddress = "", farmerModelVillage = "", latitude = "", longitude = "";
    /**
     * Starts as "no" on every new record and is stored and reloaded as a plain string.
     */
    private String uploadedOnServer = "no";
    private FarmerModel guestFarmer = new FarmerModel();
    /**
     * Read from preferences each time an instance is built, including the blank instances the
     * parsers create, and then replaced by the stored "userId" value when a record is parsed.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");
    /**
     * Suffix joined to a user id to form the preference key, so user "42" keeps its list under
     * "42RegisterFarmer".
     */
    public static final String prefName = "RegisterFarmer";


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getFarmerNoOfLocations() {
        return FarmerNoOfLocations;
    }

    public void setFarmerNoOfLocations(String farmerNoOfLocations) {
        FarmerNoOfLocations = farmerNoOfLocations;
    }

    public String getFarmerImage() {
        return FarmerImage;
    }

    public void setFarmerImage(String farmerImage) {
        FarmerImage = farmerImage;
    }

    public VillageModel getVillage() {
        return village;
    }

    public void setVillage(VillageModel village) {
        this.village = village;
    }

    public DistrictModel getDistrict() {
        return district;
    }

    public void setDistrict(DistrictModel district) {
        this.district = district;
    }

    public ArrayList<CropModel> getCrops() {
        return crops;
    }

    public void setCrops(ArrayList<CropModel> crops) {
        this.crops = crops;
    }

    public String getFarmerFatherName() {
        return farmerFatherName;
    }

    public void setFarmerFatherName(String farmerFatherName) {
        this.farmerFatherName = farmerFatherName;
    }

    public String getFarmerAddress() {
        return farmerAddress;
    }

    public void setFarmerAddress(String farmerAddress) {
        this.farmerAddress = farmerAddress;
    }

    public String getFarmerModelVillage() {
        return farmerModelVillage;
    }

    public void setFarmerModelVillage(String farmerModelVillage) {
        this.farmerModelVillage = farmerModelVillage;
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

    public FarmerModel getGuestFarmer() {
        return guestFarmer;
    }

    public void setGuestFarmer(FarmerModel guestFarmer) {
        this.guestFarmer = guestFarmer;
    }

    /**
     * The passed context is not used; the read goes through the application context. Given userId
     * "42", the key becomes "42RegisterFarmer", the same key saveAllRegisterFarmers writes. When
     * nothing is stored, parsing the default fails inside parseRegisterFarmers and an empty list
     * comes back.
     */
    public static ArrayList<RegisterFarmerModel> getAllRegisterFarmers(Context context, String userId) {
        userId += prefName;
        return parseRegisterFarmers(PreferencesData.getString(App.getAppContext(), userId, ""));
    }

    /**
     * Overwrites the whole stored list in one write, so callers must pass every record to keep,
     * not just new ones. Gson's default settings leave out null fields, and a record saved that
     * way would fail to reload because the parser requires every key.
     */
    public static void saveAllRegisterFarmers(ArrayList<RegisterFarmerModel> registerFarmerModels, Context context, String userId) {
        Gson gson = new Gson();
        PreferencesData.saveString(context, userId + prefName, gson.toJson(registerFarmerModels));
    }

    /**
     * Each array element must carry all sixteen keys read below. getString throws on a missing
     * key, the exception ends the whole loop, and the returned list holds only the elements parsed
     * before the bad one.
     */
    public static ArrayList<RegisterFarmerModel> parseRegisterFarmers(String jsonString) {
        ArrayList<RegisterFarmerModel> list = new ArrayList<RegisterFarmerModel>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);

                RegisterFarmerModel model = new RegisterFarmerModel();
                model.setFarmerID(jsonObject.getString("FarmerID"));
                model.setFarmerImage(jsonObject.getString("FarmerImage"));
                model.setFarmerCell(jsonObject.getString("FarmerCell"));
                model.setFarmerName(jsonObject.getString("FarmerName"));
                model.setFarmerNoOfLocations(jsonObject.getString("FarmerNoOfLocations"));
                model.setFarmerModelVillage(jsonObject.getString("farmerModelVillage"));
                model.setFarmerAddress(jsonObject.getString("farmerAddress"));
                model.setFarmerFatherName(jsonObject.getString("farmerFatherName"));
                model.setLatitude(jsonObject.getString("latitude"));
                model.setLongitude(jsonObject.getString("longitude"));
                // village, crops, district and guestFarmer are stored as nested JSON; getString
                // returns their JSON text, which each helper parses separately.
                model.setVillage(PreferencesData.parseSingleVillage(jsonObject.getString("village")));
                model.setCrops(CropModel.parseCrops(jsonObject.getString("crops")));
                model.setDistrict(DistrictModel.parseSingleDistrict(jsonObject.getString("district")));
                model.setGuestFarmer(PreferencesData.parseSingleFarmer(jsonObject.getString("guestFarmer")));
                model.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
                model.setUserId(jsonObject.getString("userId"));
                // A record is added only after every field has been read, so a failing element
                // never enters the list half-filled.
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the same keys as parseRegisterFarmers from a single object. On a JSON error the model
     * is still returned: fields read before the failing key hold stored values and the rest keep
     * their defaults, so a caller cannot tell a partial record from a full one.
     */
    public static RegisterFarmerModel parseSingleRegisterFarmer(String jsonString) {
        RegisterFarmerModel model = new RegisterFarmerModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            model.setFarmerID(jsonObject.getString("FarmerID"));
            model.setFarmerImage(jsonObject.getString("FarmerImage"));
            model.setFarmerCell(jsonObject.getString("FarmerCell"));
            model.setFarmerName(jsonObject.getString("FarmerName"));
            model.setFarmerNoOfLocations(jsonObject.getString("FarmerNoOfLocations"));
            model.setFarmerModelVillage(jsonObject.getString("farmerModelVillage"));
            model.setFarmerAddress(jsonObject.getString("farmerAddress"));
            model.setFarmerFatherName(jsonObject.getString("farmerFatherName"));
            model.setLatitude(jsonObject.getString("latitude"));
            model.setLongitude(jsonObject.getString("longitude"));

            model.setVillage(PreferencesData.parseSingleVillage(jsonObject.getString("village")));
            model.setCrops(CropModel.parseCrops(jsonObject.getString("crops")));
            model.setDistrict(DistrictModel.parseSingleDistrict(jsonObject.getString("district")));
            model.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
            model.setGuestFarmer(PreferencesData.parseSingleFarmer(jsonObject.getString("guestFarmer")));
            model.setUserId(jsonObject.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
