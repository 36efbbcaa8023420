/*
 * Holds one planned farmer visit: plan id and dates, free-text detail, the planned village and
 * farmers, coordinates, an editable flag and an upload marker. All fields start non-null, and each
 * accessor only reads or replaces its field. The user id is taken from stored preferences when the
 * instance is built.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

public class FarmerVisitPlanModel {
    private String passedStatus = "";
    private String planDate = "";
    private String planId = "";
    private String planDetail = "";
    private String planVisitDate = "";
    /**
     * The editable flag is kept as text and starts at "0"; no method here interprets it.
     */
    private String planIsEditable = "0";
    private VillageModel plannedVillage = new VillageModel();
    private ArrayList<FarmerModel> plannedFarmers = new ArrayList<>();
    private String planLatitude = "0";
    private String planLongitude = "0";
    /**
     * Unlike the visit and meeting models, this upload marker starts as an empty string rather
     * than "no", so a check for "no" does not match a fresh plan.
     */
    private String uploadedOnServer = "";


    /**
     * Captured from the preferences key "userId" at construction, which needs App.getAppContext()
     * to be available at that point.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");

    public String getPassedStatus() {
        return passedStatus;
    }

    public void setPassedStatus(String passedStatus) {
        this.passedStatus = passedStatus;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanDetail() {
        return planDetail;
    }

    public void setPlanDetail(String planDetail) {
        this.planDetail = planDetail;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPlanVisitDate() {
        return planVisitDate;
    }

    public void setPlanVisitDate(String planVisitDate) {
        this.planVisitDate = planVisitDate;
    }

    public VillageModel getPlannedVillage() {
        return plannedVillage;
    }

    public void setPlannedVillage(VillageModel plannedVillage) {
        this.plannedVillage = plannedVillage;
    }

    public ArrayList<FarmerModel> getPlannedFarmers() {
        return plannedFarmers;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so edits to either list affect both.
     */
    public void setPlannedFarmers(ArrayList<FarmerModel> plannedFarmers) {
        this.plannedFarmers = plannedFarmers;
    }

    public String getPlanLatitude() {
        return planLatitude;
    }

    public void setPlanLatitude(String planLatitude) {
        this.planLatitude = planLatitude;
    }

    public String getPlanLongitude() {
        return planLongitude;
    }

    public void setPlanLongitude(String planLongitude) {
        this.planLongitude = planLongitude;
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

    public String getPlanIsEditable() {
        return planIsEditable;
    }

    public void setPlanIsEditable(String planIsEditable) {
        this.planIsEditable = planIsEditable;
    }
}
