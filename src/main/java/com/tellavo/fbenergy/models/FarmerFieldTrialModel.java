/*
 * Holds one farmer field trial together with its later pre-field and field-day stages as a single
 * mutable record. The constructor gives every field a non-null starting value: empty strings,
 * empty lists, fresh nested models, and "no" for the two yes/no flags. It also reads the current
 * userId from stored preferences. Every other method is a one-line getter or setter that reads or
 * replaces a field directly, with no validation and no rule linking one field to another, so
 * setters may be called in any order.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

public class FarmerFieldTrialModel {

    /**
     * Starts empty, and nothing in this class generates or checks it, so a record has no trial id
     * until a caller sets one.
     */
    private String trialId;
    private String trialDate;
    private VillageModel trialFarmerVillage;
    private FarmerModel trialFarmer;
    /**
     * Yes/no answer kept as text and defaulting to "no". The four competitor fields below start
     * empty, and no method here clears them or checks them against this flag, so they can hold
     * values while the flag still reads "no".
     */
    private String trialHasCompetitor;
    private String trialCompetitorName;
    private String trialCompetitorBrand;
    private String trialCompetitorArea;
    private String trialCompetitorDose;
    private String trialArea;
    private String trialDose;
    /**
     * Every list field starts as an empty ArrayList rather than null, so callers can iterate or
     * add without a null check until a setter replaces the list with null.
     */
    private ArrayList<FarmerModel> trialGuestFarmers;
    /**
     * Check-plot, treated and general trial images are three independent lists, and nothing here
     * moves or copies images between them.
     */
    private ArrayList<ImageModel> trialCheckPlotImages;
    private ArrayList<ImageModel> trialTreatedImages;
    private ArrayList<ImageModel> trialImages;
    private ProductModel trialProduct;
    private SpecModel trialPackSize;
    private ProductCategoryModel productCategory;
    private CropModel trialCrop;
    private String trialDueDate;
    /**
     * Starts as an empty string rather than a yes/no value, so an unset status is told apart from
     * any real value only by being empty.
     */
    private String trialCompleteStatus;
    private String preFieldDecision;
    private String preFieldReason;
    private String preFieldDate;
    /**
     * The pre-field stage keeps its own guest list and image list, separate from the trial's and
     * the field day's; adding a farmer to one list does not add them to the others.
     */
    private ArrayList<FarmerModel> preFieldDayGuestFarmers;
    private ArrayList<ImageModel> preFieldImages;
    private String fieldDayId;
    private String fieldDayDate;
    /**
     * Text flag that starts at "no". It is not derived from fieldDayGuestFarmers, so it can read
     * "no" while that list is full, or "yes" while it is empty.
     */
    private String fieldDayFinalizedGuestFarmers;
    private ArrayList<FarmerModel> fieldDayGuestFarmers;
    /**
     * Invited guests and attended farmers are separate lists, so an attended farmer need not also
     * appear in fieldDayGuestFarmers.
     */
    private ArrayList<FarmerModel> fieldDayAttendedFarmers;
    private ArrayList<ImageModel> fieldDayImages;
    private String fieldDayTargetProduct;
    /**
     * Mature sales are held separately for the trial and for the field day, each starting empty.
     */
    private ArrayList<MatureSaleModel> trialMatureSaleModel;
    private ArrayList<MatureSaleModel> fieldDayMatureSaleModel;
    /**
     * All six coordinates are strings that start empty. FarmerMeetingModel starts its coordinates
     * at "0" instead, so code shared between the two models must accept both as "not set".
     */
    private String trialLatitude;
    private String trialLongitude;
    private String preFieldLatitude;
    private String preFieldLongitude;
    private String fieldDayLatitude;
    private String fieldDayLongitude;
    /**
     * Starts as an empty string, whereas FarmerMeetingModel starts its own uploadedOnServer at
     * "no", so a test for equality with "no" is false for a new trial.
     */
    private String uploadedOnServer;
    private String userId;
    /**
     * Counts kept as text and starting empty rather than "0". Parsing one with Integer.parseInt
     * before it is set throws NumberFormatException on the empty string.
     */
    private String totalTrials;
    private String lastTrialDate;
    private String totalPrefields;
    private String lastPreFieldDate;
    private String totalFieldDays;
    private String lastFieldDayDate;


    /**
     * Gives each field its default one by one; no field depends on another, so the order of these
     * assignments does not matter.
     */
    public FarmerFieldTrialModel() {
        trialId = "";
        trialDate ="";
        // Each instance gets its own nested VillageModel, FarmerModel, ProductModel, SpecModel,
        // ProductCategoryModel and CropModel, so two new trials never share one nested object
        // until a setter puts the same object into both.
        trialFarmerVillage = new VillageModel();
        trialFarmer = new FarmerModel();
        trialHasCompetitor = "no";
        trialCompetitorName = "";
        trialCompetitorBrand = "";
        trialCompetitorDose = "";
        trialCompetitorArea = "";
        trialDose = "";
        trialArea = "";
        trialGuestFarmers = new ArrayList<>();
        trialCheckPlotImages = new ArrayList<>();
        trialTreatedImages =new ArrayList<>();
        trialImages = new ArrayList<>();
        trialProduct = new ProductModel();
        trialPackSize = new SpecModel();
        productCategory = new ProductCategoryModel();
        trialCrop = new CropModel();
        trialDueDate = "";
        trialCompleteStatus = "";
        preFieldDecision = "";
        preFieldReason = "";
        preFieldDate = "";
        preFieldDayGuestFarmers = new ArrayList<>();
        preFieldImages = new ArrayList<>();
        fieldDayId ="";
        fieldDayDate = "";
        fieldDayFinalizedGuestFarmers = "no";
        fieldDayGuestFarmers = new ArrayList<>();
        fieldDayAttendedFarmers=new ArrayList<>();
        fieldDayImages = new ArrayList<>();
        fieldDayTargetProduct ="";
        trialMatureSaleModel = new ArrayList<>();
        fieldDayMatureSaleModel = new ArrayList<>();
        trialLatitude = "";
        trialLongitude = "";
        preFieldLatitude = "";
        preFieldLongitude = "";
        fieldDayLatitude = "";
        fieldDayLongitude = "";
        uploadedOnServer = "";
        // Looks up the stored "userId" through App's application context each time a trial is
        // built, with "" passed as the fallback. A new instance therefore takes whichever user id
        // is saved at that moment, and later changes to the preference do not reach instances
        // already made.
        userId = PreferencesData.getString(App.getAppContext(),"userId","");
        totalFieldDays= "";
        totalPrefields = "";
        totalTrials ="";
        lastFieldDayDate ="";
        lastPreFieldDate = "";
        lastTrialDate = "";
    }


    public String getTrialId() {
        return trialId;
    }

    public void setTrialId(String trialId) {
        this.trialId = trialId;
    }

    public String getTrialDate() {
        return trialDate;
    }

    public void setTrialDate(String trialDate) {
        this.trialDate = trialDate;
    }

    public VillageModel getTrialFarmerVillage() {
        return trialFarmerVillage;
    }

    public void setTrialFarmerVillage(VillageModel trialFarmerVillage) {
        this.trialFarmerVillage = trialFarmerVillage;
    }

    public FarmerModel getTrialFarmer() {
        return trialFarmer;
    }

    /**
     * Stores the given object itself, null included. After a null is set, getTrialFarmer returns
     * null and the non-null default from the constructor no longer holds.
     */
    public void setTrialFarmer(FarmerModel trialFarmer) {
        this.trialFarmer = trialFarmer;
    }

    public String getTrialHasCompetitor() {
        return trialHasCompetitor;
    }

    public void setTrialHasCompetitor(String trialHasCompetitor) {
        this.trialHasCompetitor = trialHasCompetitor;
    }

    public String getTrialCompetitorName() {
        return trialCompetitorName;
    }

    public void setTrialCompetitorName(String trialCompetitorName) {
        this.trialCompetitorName = trialCompetitorName;
    }

    public String getTrialDose() {
        return trialDose;
    }

    public void setTrialDose(String trialDose) {
        this.trialDose = trialDose;
    }

    public String getTrialArea() {
        return trialArea;
    }

    public void setTrialArea(String trialArea) {
        this.trialArea = trialArea;
    }



    /**
     * Returns the field's own list, not a copy, so adding to or removing from the result changes
     * this trial without any setter call.
     */
    public ArrayList<FarmerModel> getTrialGuestFarmers() {
        return trialGuestFarmers;
    }

    /**
     * Keeps the caller's list as the field, so later edits the caller makes to that same list also
     * appear in this trial.
     */
    public void setTrialGuestFarmers(ArrayList<FarmerModel> trialGuestFarmers) {
        this.trialGuestFarmers = trialGuestFarmers;
    }


    public ArrayList<ImageModel> getTrialImages() {
        return trialImages;
    }

    public void setTrialImages(ArrayList<ImageModel> trialImages) {
        this.trialImages = trialImages;
    }

    public String getTrialDueDate() {
        return trialDueDate;
    }

    public void setTrialDueDate(String trialDueDate) {
        this.trialDueDate = trialDueDate;
    }

    public String getTrialCompleteStatus() {
        return trialCompleteStatus;
    }

    public void setTrialCompleteStatus(String trialCompleteStatus) {
        this.trialCompleteStatus = trialCompleteStatus;
    }

    public String getPreFieldDecision() {
        return preFieldDecision;
    }

    public void setPreFieldDecision(String preFieldDecision) {
        this.preFieldDecision = preFieldDecision;
    }

    public String getPreFieldReason() {
        return preFieldReason;
    }

    public void setPreFieldReason(String preFieldReason) {
        this.preFieldReason = preFieldReason;
    }



    /**
     * Returns the flag as stored; it is "no" until set.
     */
    public String getFieldDayFinalizedGuestFarmers() {
        return fieldDayFinalizedGuestFarmers;
    }

    public void setFieldDayFinalizedGuestFarmers(String fieldDayFinalizedGuestFarmers) {
        this.fieldDayFinalizedGuestFarmers = fieldDayFinalizedGuestFarmers;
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

    public ArrayList<ImageModel> getTrialCheckPlotImages() {
        return trialCheckPlotImages;
    }

    public void setTrialCheckPlotImages(ArrayList<ImageModel> trialCheckPlotImages) {
        this.trialCheckPlotImages = trialCheckPlotImages;
    }

    public ArrayList<ImageModel> getTrialTreatedImages() {
        return trialTreatedImages;
    }

    public void setTrialTreatedImages(ArrayList<ImageModel> trialTreatedImages) {
        this.trialTreatedImages = trialTreatedImages;
    }


    public String getFieldDayTargetProduct() {
        return fieldDayTargetProduct;
    }

    public void setFieldDayTargetProduct(String fieldDayTargetProduct) {
        this.fieldDayTargetProduct = fieldDayTargetProduct;
    }

    public String getPreFieldDate() {
        return preFieldDate;
    }

    public void setPreFieldDate(String preFieldDate) {
        this.preFieldDate = preFieldDate;
    }

    public String getFieldDayDate() {
        return fieldDayDate;
    }

    public void setFieldDayDate(String fieldDayDate) {
        this.fieldDayDate = fieldDayDate;
    }


    public ArrayList<MatureSaleModel> getTrialMatureSaleModel() {
        return trialMatureSaleModel;
    }

    /**
     * Replaces the whole trial mature-sale list; fieldDayMatureSaleModel is left unchanged.
     */
    public void setTrialMatureSaleModel(ArrayList<MatureSaleModel> trialMatureSaleModel) {
        this.trialMatureSaleModel = trialMatureSaleModel;
    }

    public ArrayList<MatureSaleModel> getFieldDayMatureSaleModel() {
        return fieldDayMatureSaleModel;
    }

    public void setFieldDayMatureSaleModel(ArrayList<MatureSaleModel> fieldDayMatureSaleModel) {
        this.fieldDayMatureSaleModel = fieldDayMatureSaleModel;
    }

    public String getTrialLatitude() {
        return trialLatitude;
    }

    public void setTrialLatitude(String trialLatitude) {
        this.trialLatitude = trialLatitude;
    }

    public String getTrialLongitude() {
        return trialLongitude;
    }

    public void setTrialLongitude(String trialLongitude) {
        this.trialLongitude = trialLongitude;
    }

    public String getPreFieldLatitude() {
        return preFieldLatitude;
    }

    public void setPreFieldLatitude(String preFieldLatitude) {
        this.preFieldLatitude = preFieldLatitude;
    }

    public String getPreFieldLongitude() {
        return preFieldLongitude;
    }

    public void setPreFieldLongitude(String preFieldLongitude) {
        this.preFieldLongitude = preFieldLongitude;
    }

    public String getFieldDayId() {
        return fieldDayId;
    }

    public void setFieldDayId(String fieldDayId) {
        this.fieldDayId = fieldDayId;
    }

    public String getFieldDayLatitude() {
        return fieldDayLatitude;
    }

    public void setFieldDayLatitude(String fieldDayLatitude) {
        this.fieldDayLatitude = fieldDayLatitude;
    }

    public String getFieldDayLongitude() {
        return fieldDayLongitude;
    }

    public void setFieldDayLongitude(String fieldDayLongitude) {
        this.fieldDayLongitude = fieldDayLongitude;
    }

    public String getUploadedOnServer() {
        return uploadedOnServer;
    }

    /**
     * Stores the text as given; no check limits it to "yes" or "no".
     */
    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Overwrites the user id the constructor read from preferences; the stored preference itself
     * is not changed.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ProductModel getTrialProduct() {
        return trialProduct;
    }

    public void setTrialProduct(ProductModel trialProduct) {
        this.trialProduct = trialProduct;
    }

    public String getTrialCompetitorBrand() {
        return trialCompetitorBrand;
    }

    public void setTrialCompetitorBrand(String trialCompetitorBrand) {
        this.trialCompetitorBrand = trialCompetitorBrand;
    }

    public String getTrialCompetitorArea() {
        return trialCompetitorArea;
    }

    public void setTrialCompetitorArea(String trialCompetitorArea) {
        this.trialCompetitorArea = trialCompetitorArea;
    }

    public String getTrialCompetitorDose() {
        return trialCompetitorDose;
    }

    public void setTrialCompetitorDose(String trialCompetitorDose) {
        this.trialCompetitorDose = trialCompetitorDose;
    }

    public ArrayList<FarmerModel> getPreFieldDayGuestFarmers() {
        return preFieldDayGuestFarmers;
    }

    public void setPreFieldDayGuestFarmers(ArrayList<FarmerModel> preFieldDayGuestFarmers) {
        this.preFieldDayGuestFarmers = preFieldDayGuestFarmers;
    }

    public ArrayList<ImageModel> getPreFieldImages() {
        return preFieldImages;
    }

    public void setPreFieldImages(ArrayList<ImageModel> preFieldImages) {
        this.preFieldImages = preFieldImages;
    }


    public ArrayList<FarmerModel> getFieldDayAttendedFarmers() {
        return fieldDayAttendedFarmers;
    }

    public void setFieldDayAttendedFarmers(ArrayList<FarmerModel> fieldDayAttendedFarmers) {
        this.fieldDayAttendedFarmers = fieldDayAttendedFarmers;
    }

    public ProductCategoryModel getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(ProductCategoryModel productCategory) {
        this.productCategory = productCategory;
    }

    public CropModel getTrialCrop() {
        return trialCrop;
    }

    public void setTrialCrop(CropModel trialCrop) {
        this.trialCrop = trialCrop;
    }

    public SpecModel getTrialPackSize() {
        return trialPackSize;
    }

    public void setTrialPackSize(SpecModel trialPackSize) {
        this.trialPackSize = trialPackSize;
    }

    public String getTotalTrials() {
        return totalTrials;
    }

    /**
     * Stores the count as text without parsing it, so a value such as "3" or "abc" is kept as is.
     */
    public void setTotalTrials(String totalTrials) {
        this.totalTrials = totalTrials;
    }

    public String getLastTrialDate() {
        return lastTrialDate;
    }

    public void setLastTrialDate(String lastTrialDate) {
        this.lastTrialDate = lastTrialDate;
    }

    public String getTotalPrefields() {
        return totalPrefields;
    }

    public void setTotalPrefields(String totalPrefields) {
        this.totalPrefields = totalPrefields;
    }

    public String getLastPreFieldDate() {
        return lastPreFieldDate;
    }

    public void setLastPreFieldDate(String lastPreFieldDate) {
        this.lastPreFieldDate = lastPreFieldDate;
    }

    public String getTotalFieldDays() {
        return totalFieldDays;
    }

    public void setTotalFieldDays(String totalFieldDays) {
        this.totalFieldDays = totalFieldDays;
    }

    public String getLastFieldDayDate() {
        return lastFieldDayDate;
    }

    public void setLastFieldDayDate(String lastFieldDayDate) {
        this.lastFieldDayDate = lastFieldDayDate;
    }
}
