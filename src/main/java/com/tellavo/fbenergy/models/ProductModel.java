package com.tellavo.fbenergy.models;

/**
 * Stored with Gson and read back by PreferencesData.parseProducts and parseProduct, which read the
 * keys productId, productName and categoryId.
 */
public class ProductModel {

    private String productId = "";
    private String productName = "";
    private String categoryId = "";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
