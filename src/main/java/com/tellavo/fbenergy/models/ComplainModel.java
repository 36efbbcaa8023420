/*
 * Models one complaint record, with its product, pack size, franchise, type and images, and stores
 * lists of them as JSON in preferences under the caller's key plus "complains". saveAllComplains
 * writes the list with Gson, which uses the field names as keys, and getAllComplains reads it back
 * through parseComplains, which looks up those same names. Nested values come out of getString as
 * JSON text and are handed to the other models' parsers. Renaming a field therefore breaks
 * loading, and an added field is not restored unless parseComplains reads it too.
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

public class ComplainModel {

    /**
     * Filled from the "userId" preference each time an instance is built, so App.getAppContext()
     * must already be available; parseComplains later overwrites it with the stored value.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");
    /**
     * parseComplains does not read this or lastComplainsDate back, so loaded records keep both
     * empty even though Gson writes them.
     */
    private String totalComplains = "";
    private String lastComplainsDate = "";

    private String complainId = "";
    private String complainDate = "";
    private String complainDesc = "";
    /**
     * A new complaint starts as "no"; on load the stored value replaces it.
     */
    private String uploadedOnServer = "no";
    private String latitude = "";
    private String longitude = "";
    /**
     * Starts as an empty list, so a new complaint serializes its images as [] and the imageModels
     * key is present when parseComplains reads it.
     */
    private ArrayList<ImageModel> imageModels = new ArrayList<>();

    /**
     * The nested models start as fresh instances so Gson writes an object for each; a null set
     * here would be left out of the JSON, and getString would then throw for that record on load.
     */
    private ProductModel product = new ProductModel();
    private SpecModel packsize = new SpecModel();
    private String batchNo = "";
    private String cartonNumber = "";
    private String courierName = "";
    private String courierNumber = "";
    private String labName = "";
    private FranchiseModel franchise = new FranchiseModel();
    private ComplainTypeModel complainType = new ComplainTypeModel();
    private String status = "";

    public String getComplainId() {
        return complainId;
    }

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getComplainDesc() {
        return complainDesc;
    }

    public void setComplainDesc(String complainDesc) {
        this.complainDesc = complainDesc;
    }

    public String getComplainDate() {
        return complainDate;
    }

    public void setComplainDate(String complainDate) {
        this.complainDate = complainDate;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<ImageModel> getImageModels() {
        return imageModels;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        this.imageModels = imageModels;
    }

    public String getCartonNumber() {
        return cartonNumber;
    }

    public void setCartonNumber(String cartonNumber) {
        this.cartonNumber = cartonNumber;
    }

    public ComplainTypeModel getComplainType() {
        return complainType;
    }

    public void setComplainType(ComplainTypeModel complainType) {
        this.complainType = complainType;
    }

    public FranchiseModel getFranchise() {
        return franchise;
    }

    public void setFranchise(FranchiseModel franchise) {
        this.franchise = franchise;
    }

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public SpecModel getPacksize() {
        return packsize;
    }

    public void setPacksize(SpecModel packsize) {
        this.packsize = packsize;
    }

    public String getLabName() {
        return labName;
    }

    public void setLabName(String labName) {
        this.labName = labName;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    /**
     * Loads through App.getAppContext(), not the context argument. A key of "u7" reads
     * "u7complains"; with nothing saved, the empty default fails to parse and an empty list comes
     * back.
     */
    public static ArrayList<ComplainModel> getAllComplains(Context context, String key) {
        key += "complains";
        ArrayList<ComplainModel> complains = parseComplains(PreferencesData.getString(App.getAppContext(), key, ""));
        return complains;
    }

    /**
     * Replaces the whole stored list in one write, so a complaint missing from the passed list is
     * gone from storage afterwards. Unlike getAllComplains, it uses the given context.
     */
    public static void saveAllComplains(final ArrayList<ComplainModel> complains, final Context context, String key) {
        final Gson gson = new Gson();
        key += "complains";
        PreferencesData.saveString(context, key, gson.toJson(complains));
    }

    /**
     * Every element must carry each key read below. The first missing key throws, ends the loop
     * and leaves only the complaints before it in the result. Values that are objects or arrays,
     * such as product or imageModels, are returned by getString as their JSON text and parsed
     * again by the nested parsers.
     */
    public static ArrayList<ComplainModel> parseComplains(String pref) {
        ArrayList<ComplainModel> theComplains = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(pref);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each new instance reads the userId preference again before setUserId below
                // replaces it.
                ComplainModel complain = new ComplainModel();
                // ComplainTypeModel catches its own parse failures and returns a partly filled
                // type, so a malformed nested type does not stop this loop.
                complain.setComplainType(ComplainTypeModel.parseSingleComplainType(jsonObject.getString("complainType")));
                complain.setBatchNo(jsonObject.getString("batchNo"));
                complain.setProduct(PreferencesData.parseProduct(jsonObject.getString("product")));
                complain.setPacksize(SpecModel.parseSinglePackSize(jsonObject.getString("packsize")));
                complain.setFranchise(PreferencesData.parseFranchise(jsonObject.getString("franchise")));
                complain.setCartonNumber(jsonObject.getString("cartonNumber"));
                complain.setCourierName(jsonObject.getString("courierName"));
                complain.setCourierNumber(jsonObject.getString("courierNumber"));
                complain.setLabName(jsonObject.getString("labName"));
                complain.setImageModels(PreferencesData.parseImageModel(jsonObject.getString("imageModels")));
                complain.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
                // The stored owner takes the place of the current userId preference, so each
                // record keeps the user it was saved with.
                complain.setUserId(jsonObject.getString("userId"));
                complain.setComplainId(jsonObject.getString("complainId"));
                complain.setComplainDate(jsonObject.getString("complainDate"));
                complain.setComplainDesc(jsonObject.getString("complainDesc"));
                complain.setLatitude(jsonObject.getString("latitude"));
                complain.setLongitude(jsonObject.getString("longitude"));
                complain.setStatus(jsonObject.getString("status"));
                theComplains.add(complain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return theComplains;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTotalComplains() {
        return totalComplains;
    }

    public void setTotalComplains(String totalComplains) {
        this.totalComplains = totalComplains;
    }

    public String getLastComplainsDate() {
        return lastComplainsDate;
    }

    public void setLastComplainsDate(String lastComplainsDate) {
        this.lastComplainsDate = lastComplainsDate;
    }
}
