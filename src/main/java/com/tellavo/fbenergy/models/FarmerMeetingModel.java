/*
 * Holds one farmer meeting, from its plan through its execution, as a single mutable record. The
 * constructor fills every field with a non-null default: empty strings, empty lists, fresh nested
 * models, "no" for the upload and guest flags, and "0" for the coordinates and passedStatus. It
 * also reads the current userId from stored preferences. Every other method is a one-line getter
 * or setter with no validation, so the fields can be set in any order.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

public class FarmerMeetingModel {

    private String meetingId;
    /**
     * Plan date, meeting date and execution date are three independent strings that start empty;
     * nothing here orders them or fills one from another.
     */
    private String meetingPlanDate;
    private String meetingDate;
    private String meetingExecutionDate;
    private String meetingAgenda;
    private String meetingOther;
    private String meetingType;
    /**
     * Two separate EmployeeModel objects are created, so changing meetingBM never affects
     * meetingZM unless a caller sets the same object into both.
     */
    private EmployeeModel meetingBM;
    private EmployeeModel meetingZM;
    private VillageModel meetingFarmerVillage;
    private FarmerModel meetingFarmer;
    private ProductModel meetingProduct;
    private SpecModel meetingPackSize;
    /**
     * Text flag that starts at "no" and is not linked to the size of meetingGuestFarmers.
     */
    private String meetingFinalizedGuestFarmers;
    private ArrayList<FarmerModel> meetingGuestFarmers;
    private ArrayList<ImageModel> meetingImages;
    private ArrayList<MatureSaleModel> meetingMatureSales;
    /**
     * Coordinates start at "0" rather than empty, so an unset location reads as "0","0" and can be
     * parsed as a number without an exception.
     */
    private String meetingLatitude;
    private String meetingLongitude;
    /**
     * The two upload flags both start at "no" and are set separately, so marking the plan as
     * uploaded leaves uploadedOnServer at "no".
     */
    private String uploadedOnServer;
    /**
     * Starts at "0" and is stored as text; no method here interprets or changes it.
     */
    private String passedStatus;
    private String uploadedPlanOnServer;
    private String userId;
    /**
     * Counts and last dates start empty rather than "0", unlike the coordinates and passedStatus
     * above.
     */
    private String totalMeetings;
    private String lastMeetingDate;


    public FarmerMeetingModel() {
        meetingId = "";
        meetingDate = "";
        meetingExecutionDate = "";
        meetingPlanDate = "";
        meetingAgenda = "";
        meetingOther = "";
        meetingType = "";
        meetingBM = new EmployeeModel();
        meetingZM = new EmployeeModel();
        meetingGuestFarmers = new ArrayList<>();
        meetingImages = new ArrayList<>();
        meetingMatureSales = new ArrayList<>();
        meetingLatitude = "0";
        meetingLongitude = "0";
        uploadedOnServer = "no";
        passedStatus = "0";
        uploadedPlanOnServer = "no";
        meetingFarmerVillage = new VillageModel();
        // Reads "userId" through App's context when each meeting is built, with "" as the
        // fallback, so the value is fixed per instance at construction.
        userId = PreferencesData.getString(App.getAppContext(), "userId", "");
        meetingFarmer =new FarmerModel();
        meetingProduct = new ProductModel();
        meetingPackSize = new SpecModel();
        meetingFinalizedGuestFarmers ="no";
        totalMeetings = "";
        lastMeetingDate = "";
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingDate() {
        return meetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.meetingDate = meetingDate;
    }

    public String getMeetingExecutionDate() {
        return meetingExecutionDate;
    }

    public void setMeetingExecutionDate(String meetingExecutionDate) {
        this.meetingExecutionDate = meetingExecutionDate;
    }

    public String getMeetingPlanDate() {
        return meetingPlanDate;
    }

    public void setMeetingPlanDate(String meetingPlanDate) {
        this.meetingPlanDate = meetingPlanDate;
    }

    public String getMeetingOther() {
        return meetingOther;
    }

    public void setMeetingOther(String meetingOther) {
        this.meetingOther = meetingOther;
    }

    public VillageModel getMeetingFarmerVillage() {
        return meetingFarmerVillage;
    }

    public void setMeetingFarmerVillage(VillageModel meetingFarmerVillage) {
        this.meetingFarmerVillage = meetingFarmerVillage;
    }

    public FarmerModel getMeetingFarmer() {
        return meetingFarmer;
    }

    public void setMeetingFarmer(FarmerModel meetingFarmer) {
        this.meetingFarmer = meetingFarmer;
    }

    public ProductModel getMeetingProduct() {
        return meetingProduct;
    }

    public void setMeetingProduct(ProductModel meetingProduct) {
        this.meetingProduct = meetingProduct;
    }

    public SpecModel getMeetingPackSize() {
        return meetingPackSize;
    }

    public void setMeetingPackSize(SpecModel meetingPackSize) {
        this.meetingPackSize = meetingPackSize;
    }

    public String getMeetingFinalizedGuestFarmers() {
        return meetingFinalizedGuestFarmers;
    }

    public void setMeetingFinalizedGuestFarmers(String meetingFinalizedGuestFarmers) {
        this.meetingFinalizedGuestFarmers = meetingFinalizedGuestFarmers;
    }

    /**
     * Returns the model's own list, so edits through the result change this meeting directly.
     */
    public ArrayList<FarmerModel> getMeetingGuestFarmers() {
        return meetingGuestFarmers;
    }

    public void setMeetingGuestFarmers(ArrayList<FarmerModel> meetingGuestFarmers) {
        this.meetingGuestFarmers = meetingGuestFarmers;
    }

    public ArrayList<ImageModel> getMeetingImages() {
        return meetingImages;
    }

    public void setMeetingImages(ArrayList<ImageModel> meetingImages) {
        this.meetingImages = meetingImages;
    }

    public ArrayList<MatureSaleModel> getMeetingMatureSales() {
        return meetingMatureSales;
    }

    /**
     * Replaces the list with the caller's object, null included; the caller's later edits to that
     * list show up here.
     */
    public void setMeetingMatureSales(ArrayList<MatureSaleModel> meetingMatureSales) {
        this.meetingMatureSales = meetingMatureSales;
    }

    public String getMeetingLatitude() {
        return meetingLatitude;
    }

    public void setMeetingLatitude(String meetingLatitude) {
        this.meetingLatitude = meetingLatitude;
    }

    public String getMeetingLongitude() {
        return meetingLongitude;
    }

    public void setMeetingLongitude(String meetingLongitude) {
        this.meetingLongitude = meetingLongitude;
    }

    public String getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public String getUploadedPlanOnServer() {
        return uploadedPlanOnServer;
    }

    public void setUploadedPlanOnServer(String uploadedPlanOnServer) {
        this.uploadedPlanOnServer = uploadedPlanOnServer;
    }

    public String getPassedStatus() {
        return passedStatus;
    }

    public void setPassedStatus(String passedStatus) {
        this.passedStatus = passedStatus;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Overrides the preference-based user id for this instance only.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMeetingAgenda() {
        return meetingAgenda;
    }

    public void setMeetingAgenda(String meetingAgenda) {
        this.meetingAgenda = meetingAgenda;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public EmployeeModel getMeetingBM() {
        return meetingBM;
    }

    public void setMeetingBM(EmployeeModel meetingBM) {
        this.meetingBM = meetingBM;
    }

    public EmployeeModel getMeetingZM() {
        return meetingZM;
    }

    public void setMeetingZM(EmployeeModel meetingZM) {
        this.meetingZM = meetingZM;
    }

    public String getTotalMeetings() {
        return totalMeetings;
    }

    public void setTotalMeetings(String totalMeetings) {
        this.totalMeetings = totalMeetings;
    }

    public String getLastMeetingDate() {
        return lastMeetingDate;
    }

    public void setLastMeetingDate(String lastMeetingDate) {
        this.lastMeetingDate = lastMeetingDate;
    }
}
