package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product line of a farmer visit: category, product, pack size, crop and acreage.
 */
public class FarmerVisitProductModel {
    private String visitId = "";

    private ProductCategoryModel productCategory = new ProductCategoryModel();
    private ProductModel visitProduct = new ProductModel();
    private SpecModel visitProductPackSize = new SpecModel();
    private CropModel visitCrop = new CropModel();
    private String visitFarmerAcre = "";

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }


    public ProductCategoryModel getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(ProductCategoryModel productCategory) {
        this.productCategory = productCategory;
    }

    public ProductModel getVisitProduct() {
        return visitProduct;
    }

    public void setVisitProduct(ProductModel visitProduct) {
        this.visitProduct = visitProduct;
    }

    public SpecModel getVisitProductPackSize() {
        return visitProductPackSize;
    }

    public void setVisitProductPackSize(SpecModel visitProductPackSize) {
        this.visitProductPackSize = visitProductPackSize;
    }

    public CropModel getVisitCrop() {
        return visitCrop;
    }

    public void setVisitCrop(CropModel visitCrop) {
        this.visitCrop = visitCrop;
    }

    public String getVisitFarmerAcre() {
        return visitFarmerAcre;
    }

    public void setVisitFarmerAcre(String visitFarmerAcre) {
        this.visitFarmerAcre = visitFarmerAcre;
    }

    /**
     * Expects a JSON array whose elements all carry visitId, visitFarmerAcre, visitCrop,
     * productCategory, visitProduct and visitProductPackSize. A missing key throws and ends the
     * loop, so items already parsed are kept and the rest are dropped. Malformed or empty input
     * gives an empty list.
     */
    public static ArrayList<FarmerVisitProductModel> parseFASProducts(String jsonString) {
        ArrayList<FarmerVisitProductModel> farmerModels = new ArrayList<>();
        try {

            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FarmerVisitProductModel farmerModel = new FarmerVisitProductModel();

                farmerModel.setVisitId(jsonObject.getString("visitId"));
                farmerModel.setVisitFarmerAcre(jsonObject.getString("visitFarmerAcre"));
                // Nested values are taken as text and handed to their own parsers.
                farmerModel.setVisitCrop(CropModel.parseSingleCrop(jsonObject.getString("visitCrop")));
                farmerModel.setProductCategory(ProductCategoryModel.parseSingleCategory(jsonObject.getString("productCategory")));
                farmerModel.setVisitProduct(PreferencesData.parseProduct(jsonObject.getString("visitProduct")));
                farmerModel.setVisitProductPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("visitProductPackSize")));
                farmerModels.add(farmerModel);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return farmerModels;
    }

    /**
     * Never returns null. On a parse error the model keeps whatever was set before the failing
     * key, with defaults for the rest.
     */
    public static FarmerVisitProductModel parseSingleFASProduct(String jsonString) {
        FarmerVisitProductModel farmerModel = new FarmerVisitProductModel();
        try {

            JSONObject jsonObject = new JSONObject(jsonString);


            // This form reads the id from "cropId" and the pack size from "packSize", unlike the
            // list elements in parseFASProducts.
            farmerModel.setVisitId(jsonObject.getString("cropId"));
            farmerModel.setVisitFarmerAcre(jsonObject.getString("visitFarmerAcre"));
            farmerModel.setVisitCrop(CropModel.parseSingleCrop(jsonObject.getString("visitCrop")));
            farmerModel.setProductCategory(ProductCategoryModel.parseSingleCategory(jsonObject.getString("productCategory")));
            farmerModel.setVisitProduct(PreferencesData.parseProduct(jsonObject.getString("visitProduct")));
            farmerModel.setVisitProductPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("packSize")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return farmerModel;
    }
}
