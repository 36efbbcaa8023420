/*
 * Holds the data gathered for one farmer visit as a plain mutable bean: ids and dates, the farmer,
 * village, crop and product chosen, the representative met, remarks and problem details, and lists
 * of guest farmers, images, mature sales and per-product entries. Every field starts non-null,
 * with empty strings, "0" coordinates, a "no" upload flag, new model objects and empty lists, so
 * code reading a fresh instance needs no null checks. Each accessor only reads or replaces its
 * field, with no checking or conversion. The user id is read from stored preferences when the
 * object is built, so the application context must already exist.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

public class FarmerVisitModel {
    /**
     * Id and date are plain strings, and no format is enforced here.
     */
    private String visitId = "";
    private String visitDate = "";
    /**
     * Nested models are created up front, so their getters return a usable object unless a setter
     * later stores null.
     */
    private VillageModel visitFarmerVillage = new VillageModel();
    private FarmerModel visitFarmer = new FarmerModel();
    private ProductCategoryModel productCategory = new ProductCategoryModel();
    private ProductModel visitProduct = new ProductModel();
    private SpecModel visitPackSize = new SpecModel();
    private String visitFarmerRepresentativeName = "";
    private String visitFarmerRepresentativeCell = "";
    private String visitFarmerRepresentativeRelation = "";
    private String visitFarmerRepresentativeDecisionMaker = "";
    private String visitRemarks = "";
    private String visitProblemCause = "";
    private String visitProblemType = "";


    /**
     * A single crop and acreage for the visit; the same pair also appears on each entry in
     * farmerVisitProductModels, and nothing here keeps the two in step.
     */
    private CropModel visitCrop = new CropModel();
    private String visitFarmerAcre = "";


    /**
     * Lists start empty. The getters hand out the live list, so adding to a returned list changes
     * this visit. The setters keep the caller's list itself rather than a copy.
     */
    private ArrayList<FarmerModel> visitGuestFarmers = new ArrayList<>();
    private ArrayList<ImageModel> visitImages = new ArrayList<>();
    private ArrayList<MatureSaleModel> visitMatureSales = new ArrayList<>();
    private ArrayList<FarmerVisitProductModel> farmerVisitProductModels = new ArrayList<>();


    /**
     * Coordinates are kept as text and stay "0" until a location is set.
     */
    private String visitLatitude = "0";
    private String visitLongitude = "0";
    /**
     * The upload state is held as text and starts as "no".
     */
    private String uploadedOnServer = "no";


    /**
     * Read from preferences under "userId" each time an instance is built, with "" passed as the
     * fallback. It captures the value stored at that moment and calls App.getAppContext() during
     * construction. setUserId replaces it afterwards.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");

    /**
     * Summary values held as text; nothing in this class derives them from the visit lists.
     */
    private String totalVisits = "";
    private String lastVisitDate = "";


    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public VillageModel getVisitFarmerVillage() {
        return visitFarmerVillage;
    }

    public void setVisitFarmerVillage(VillageModel visitFarmerVillage) {
        this.visitFarmerVillage = visitFarmerVillage;
    }

    public FarmerModel getVisitFarmer() {
        return visitFarmer;
    }

    public void setVisitFarmer(FarmerModel visitFarmer) {
        this.visitFarmer = visitFarmer;
    }

    public String getVisitFarmerRepresentativeName() {
        return visitFarmerRepresentativeName;
    }

    public void setVisitFarmerRepresentativeName(String visitFarmerRepresentativeName) {
        this.visitFarmerRepresentativeName = visitFarmerRepresentativeName;
    }

    public String getVisitFarmerRepresentativeCell() {
        return visitFarmerRepresentativeCell;
    }

    public void setVisitFarmerRepresentativeCell(String visitFarmerRepresentativeCell) {
        this.visitFarmerRepresentativeCell = visitFarmerRepresentativeCell;
    }

    public String getVisitRemarks() {
        return visitRemarks;
    }

    public void setVisitRemarks(String visitRemarks) {
        this.visitRemarks = visitRemarks;
    }

    public ArrayList<FarmerModel> getVisitGuestFarmers() {
        return visitGuestFarmers;
    }

    /**
     * Stores the given reference, so later changes the caller makes to that list show here, and
     * passing null makes getVisitGuestFarmers return null.
     */
    public void setVisitGuestFarmers(ArrayList<FarmerModel> visitGuestFarmers) {
        this.visitGuestFarmers = visitGuestFarmers;
    }

    public String getVisitFarmerRepresentativeRelation() {
        return visitFarmerRepresentativeRelation;
    }

    public void setVisitFarmerRepresentativeRelation(String visitFarmerRepresentativeRelation) {
        this.visitFarmerRepresentativeRelation = visitFarmerRepresentativeRelation;
    }

    public ArrayList<ImageModel> getVisitImages() {
        return visitImages;
    }

    public void setVisitImages(ArrayList<ImageModel> visitImages) {
        this.visitImages = visitImages;
    }

    public ArrayList<MatureSaleModel> getVisitMatureSales() {
        return visitMatureSales;
    }

    public void setVisitMatureSales(ArrayList<MatureSaleModel> visitMatureSales) {
        this.visitMatureSales = visitMatureSales;
    }

    public String getVisitLatitude() {
        return visitLatitude;
    }

    public void setVisitLatitude(String visitLatitude) {
        this.visitLatitude = visitLatitude;
    }

    public String getVisitLongitude() {
        return visitLongitude;
    }

    public void setVisitLongitude(String visitLongitude) {
        this.visitLongitude = visitLongitude;
    }

    public String getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public String getVisitFarmerRepresentativeDecisionMaker() {
        return visitFarmerRepresentativeDecisionMaker;
    }

    public void setVisitFarmerRepresentativeDecisionMaker(String visitFarmerRepresentativeDecisionMaker) {
        this.visitFarmerRepresentativeDecisionMaker = visitFarmerRepresentativeDecisionMaker;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ProductModel getVisitProduct() {
        return visitProduct;
    }

    public void setVisitProduct(ProductModel visitProduct) {
        this.visitProduct = visitProduct;
    }

    public String getVisitProblemCause() {
        return visitProblemCause;
    }

    public void setVisitProblemCause(String visitProblemCause) {
        this.visitProblemCause = visitProblemCause;
    }

    public CropModel getVisitCrop() {
        return visitCrop;
    }

    public void setVisitCrop(CropModel visitCrop) {
        this.visitCrop = visitCrop;
    }

    public String getVisitProblemType() {
        return visitProblemType;
    }

    public void setVisitProblemType(String visitProblemType) {
        this.visitProblemType = visitProblemType;
    }

    public ProductCategoryModel getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(ProductCategoryModel productCategory) {
        this.productCategory = productCategory;
    }

    public SpecModel getVisitPackSize() {
        return visitPackSize;
    }

    public void setVisitPackSize(SpecModel visitPackSize) {
        this.visitPackSize = visitPackSize;
    }

    public ArrayList<FarmerVisitProductModel> getFarmerVisitProductModels() {
        return farmerVisitProductModels;
    }

    /**
     * Like the other list setters, this keeps the caller's list and does not copy or merge it into
     * the current one.
     */
    public void setFarmerVisitProductModels(ArrayList<FarmerVisitProductModel> farmerVisitProductModels) {
        this.farmerVisitProductModels = farmerVisitProductModels;
    }

    public String getVisitFarmerAcre() {
        return visitFarmerAcre;
    }

    public void setVisitFarmerAcre(String visitFarmerAcre) {
        this.visitFarmerAcre = visitFarmerAcre;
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
