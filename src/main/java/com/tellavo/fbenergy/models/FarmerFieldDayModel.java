/*
 * Holds one farmer field day: its date, host farmer and village, target product, guest farmers,
 * images and upload flag, plus the user id and two visit summary strings. Unlike the record models
 * beside it, it has no load, save or parse methods of its own. Each instance reads the "userId"
 * preference when built, so App.getAppContext() must be ready before construction.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

public class FarmerFieldDayModel {

    private String fieldDayId = "";
    private String fieldDayDate = "";
    /**
     * The village and host farmer start as fresh instances, so their getters return an object
     * before anything is set.
     */
    private VillageModel fieldDayFarmerVillage = new VillageModel();
    private FarmerModel fieldDayFarmer = new FarmerModel();
    private String fieldDayTargetProduct = "";
    /**
     * Guest farmers and images start as empty lists. The setters store the given list object
     * itself, so later changes to the caller's list show up here.
     */
    private ArrayList<FarmerModel> fieldDayGuestFarmers = new ArrayList<>();
    private ArrayList<ImageModel> fieldDayImages = new ArrayList<>();
    /**
     * A new field day starts as "no" until a caller sets another value.
     */
    private String uploadedOnServer = "no";
    /**
     * Taken from the stored "userId" preference at construction, falling back to the "" default
     * passed to the lookup.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");
    /**
     * totalVisits and lastVisitDate start empty and change only through their setters.
     */
    private String totalVisits = "";
    private String lastVisitDate = "";

    public String getFieldDayId() {
        return fieldDayId;
    }

    public void setFieldDayId(String fieldDayId) {
        this.fieldDayId = fieldDayId;
    }

    public String getFieldDayDate() {
        return fieldDayDate;
    }

    public void setFieldDayDate(String fieldDayDate) {
        this.fieldDayDate = fieldDayDate;
    }

    public VillageModel getFieldDayFarmerVillage() {
        return fieldDayFarmerVillage;
    }

    public void setFieldDayFarmerVillage(VillageModel fieldDayFarmerVillage) {
        this.fieldDayFarmerVillage = fieldDayFarmerVillage;
    }

    public FarmerModel getFieldDayFarmer() {
        return fieldDayFarmer;
    }

    public void setFieldDayFarmer(FarmerModel fieldDayFarmer) {
        this.fieldDayFarmer = fieldDayFarmer;
    }

    public String getFieldDayTargetProduct() {
        return fieldDayTargetProduct;
    }

    public void setFieldDayTargetProduct(String fieldDayTargetProduct) {
        this.fieldDayTargetProduct = fieldDayTargetProduct;
    }

    public ArrayList<FarmerModel> getFieldDayGuestFarmers() {
        return fieldDayGuestFarmers;
    }

    public void setFieldDayGuestFarmers(ArrayList<FarmerModel> fieldDayGuestFarmers) {
        this.fieldDayGuestFarmers = fieldDayGuestFarmers;
    }

    public ArrayList<ImageModel> getFieldDayImages() {
        return fieldDayImages;
    }

    public void setFieldDayImages(ArrayList<ImageModel> fieldDayImages) {
        this.fieldDayImages = fieldDayImages;
    }

    public String getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTotalVisits() {
        return totalVisits;
    }

    public void setTotalVisits(String totalVisits) {
        this.totalVisits = totalVisits;
    }

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }
}
