/*
 * Describes one product line of a farmer visit, tying a visit id to a product category, product,
 * pack size, crop and acreage, and builds such entries from JSON text. parseFASProducts turns a
 * JSON array into a list, and parseSingleFASProduct turns one object into an entry. Both read each
 * nested value as a string and pass it to the matching parser on the nested model or on
 * PreferencesData. Parse errors are printed and swallowed, so callers get a list or an object
 * back, never an exception.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    public static ArrayList<FarmerVisitProductModel> parseFASProducts(String jsonString) {
        ArrayList<FarmerVisitProductModel> farmerVisitProducts = new ArrayList<>();
        try {

            // Empty or malformed text throws a JSONException here, and the method then returns an
            // empty list.
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FarmerVisitProductModel farmerVisitProduct = new FarmerVisitProductModel();

                // getString throws when a key is absent, and that ends the whole loop. With three
                // objects where the second lacks "visitFarmerAcre", only the first is returned.
                farmerVisitProduct.setVisitId(jsonObject.getString("visitId"));
                farmerVisitProduct.setVisitFarmerAcre(jsonObject.getString("visitFarmerAcre"));
                farmerVisitProduct.setVisitCrop(CropModel.parseSingleCrop(jsonObject.getString("visitCrop")));
                farmerVisitProduct.setProductCategory(ProductCategoryModel.parseSingleCategory(jsonObject.getString("productCategory")));
                farmerVisitProduct.setVisitProduct(PreferencesData.parseProduct(jsonObject.getString("visitProduct")));
                farmerVisitProduct.setVisitProductPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("visitProductPackSize")));
                farmerVisitProducts.add(farmerVisitProduct);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return farmerVisitProducts;
    }

    public static FarmerVisitProductModel parseSingleFASProduct(String jsonString) {
        FarmerVisitProductModel farmerVisitProduct = new FarmerVisitProductModel();
        try {

            JSONObject jsonObject = new JSONObject(jsonString);


            // This parser reads the id from "cropId" and the pack size from "packSize", while the
            // list parser uses "visitId" and "visitProductPackSize". The two methods therefore
            // expect objects with different keys.
            farmerVisitProduct.setVisitId(jsonObject.getString("cropId"));
            farmerVisitProduct.setVisitFarmerAcre(jsonObject.getString("visitFarmerAcre"));
            farmerVisitProduct.setVisitCrop(CropModel.parseSingleCrop(jsonObject.getString("visitCrop")));
            farmerVisitProduct.setProductCategory(ProductCategoryModel.parseSingleCategory(jsonObject.getString("productCategory")));
            farmerVisitProduct.setVisitProduct(PreferencesData.parseProduct(jsonObject.getString("visitProduct")));
            farmerVisitProduct.setVisitProductPackSize(SpecModel.parseSinglePackSize(jsonObject.getString("packSize")));

        } catch (JSONException e) {
            // On failure the partly filled object is still returned. Fields set before the missing
            // key keep their parsed values, and the rest keep their defaults.
            e.printStackTrace();
        }
        return farmerVisitProduct;
    }
}
