/*
 * Carries one row of an order list: franchise, pest, category, product, spec, carton quantity,
 * order and token numbers, and a date. Values come from the full constructor or the setters, and
 * the class has no parsing or storage of its own.
 */
package com.tellavo.fbenergy.models;

public class OrderListModel {

    /**
     * The fields are package-private, so classes in this package can read them directly without
     * the getters.
     */
    String franchisename;
    String pest;
    String Category;
    String product;
    String Spec;
    /**
     * With the no-argument constructor the int fields stay 0 and the string fields stay null.
     */
    int Qtycarton;
    int Orderno;
    int tokenno;
    String date;

    public OrderListModel(){}

    /**
     * Arguments follow field order. Category comes before product and both are strings, so passing
     * them in swapped order still compiles.
     */
    public OrderListModel(String franchisename, String pest, String category,String product, String spec, int qtycarton,int orderno,int tokenno,String date) {
        this.franchisename = franchisename;
        this.pest = pest;
        this.Category = category;
        this.product = product;
        Spec = spec;
        Qtycarton = qtycarton;
        Orderno = orderno;
        this.tokenno = tokenno;
        this.date = date;
    }

    public String getFranchisename() {
        return franchisename;
    }

    public String getPest() {
        return pest;
    }
    public String getCategory(){
        return Category;
    }

    public String getProduct() {
        return product;
    }

    public String getSpec() {
        return Spec;
    }

    public int getQtycarton() {
        return Qtycarton;
    }

    public int getOrderno() {
        return Orderno;
    }

    public int getTokenno() {
        return tokenno;
    }

    public String getDate() {
        return date;
    }

    public void setFranchisename(String franchisename) {
        this.franchisename = franchisename;
    }

    public void setPest(String pest) {
        this.pest = pest;
    }
    public void setCategory(String Category){
        this.Category=Category;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public void setQtycarton(int qtycarton) {
        Qtycarton = qtycarton;
    }

    public void setOrderno(int orderno) {
        Orderno = orderno;
    }

    public void setTokenno(int tokenno) {
        this.tokenno = tokenno;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
