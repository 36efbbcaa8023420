/*
 * Holds one sale entry: nested product, category, pack size, franchise, farmer and crop objects,
 * alongside string fields for quantity, ids, sale coordinates and upload state. Every nested
 * object is created eagerly, so getters return null only after a setter is given null.
 * Constructing one also runs the constructors of all six nested models, including FranchiseModel's
 * read of the "userId" preference.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

public class MatureSaleModel {

    private ProductModel product = new ProductModel();
    private ProductCategoryModel category = new ProductCategoryModel();
    /**
     * The pack size is held both as this SpecModel and as packSizeId below; each setter updates
     * only its own field, so the two stay in step only if callers set both.
     */
    private SpecModel          packSize = new SpecModel();

    /**
     * Quantity is kept as text; nothing here checks or converts it.
     */
    private String quatity = "";
    private FranchiseModel franchise = new FranchiseModel();
    private FarmerModel farmerModel = new FarmerModel();

    private CropModel cropModel = new CropModel();
    /**
     * cropId and cropModel are likewise independent: setting one leaves the other unchanged.
     */
    private String cropId = "";
    private String stockConfirmed = "";
    private String packSizeId = "";

    private String forAction = "";
    private String forActionId = "";
    /**
     * Sale coordinates default to "", unlike FranchiseModel's "0", so an unset location reads as
     * empty text.
     */
    private String saleLatetude = "";
    private String saleLongitude = "";
    private String uploadedOnServer = "no";
    private String userId = "";

    /**
     * Field initializers run before this body, so the nested FranchiseModel has already read the
     * same "userId" entry by the time this line takes it with "" as fallback.
     */
    public MatureSaleModel() {
        this.userId = PreferencesData.getString(App.getAppContext(), "userId", "");
    }

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public String getQuatity() {
        return quatity;
    }

    public void setQuatity(String quatity) {
        this.quatity = quatity;
    }

    public FranchiseModel getFranchise() {
        return franchise;
    }

    public void setFranchise(FranchiseModel franchise) {
        this.franchise = franchise;
    }

    public String getStockConfirmed() {
        return stockConfirmed;
    }

    public void setStockConfirmed(String stockConfirmed) {
        this.stockConfirmed = stockConfirmed;
    }

    public String getForAction() {
        return forAction;
    }

    public void setForAction(String forAction) {
        this.forAction = forAction;
    }

    public String getForActionId() {
        return forActionId;
    }

    public void setForActionId(String forActionId) {
        this.forActionId = forActionId;
    }

    public String getSaleLatetude() {
        return saleLatetude;
    }

    public void setSaleLatetude(String saleLatetude) {
        this.saleLatetude = saleLatetude;
    }

    public String getSaleLongitude() {
        return saleLongitude;
    }

    public void setSaleLongitude(String saleLongitude) {
        this.saleLongitude = saleLongitude;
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

    public FarmerModel getFarmerModel() {
        return farmerModel;
    }

    public void setFarmerModel(FarmerModel farmerModel) {
        this.farmerModel = farmerModel;
    }

    public String getPackSizeId() {
        return packSizeId;
    }

    public void setPackSizeId(String packSizeId) {
        this.packSizeId = packSizeId;
    }

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public ProductCategoryModel getCategory() {
        return category;
    }

    public void setCategory(ProductCategoryModel category) {
        this.category = category;
    }

    public CropModel getCropModel() {
        return cropModel;
    }

    public void setCropModel(CropModel cropModel) {
        this.cropModel = cropModel;
    }

    public SpecModel getPackSize() {
        return packSize;
    }

    public void setPackSize(SpecModel packSize) {
        this.packSize = packSize;
    }
}
