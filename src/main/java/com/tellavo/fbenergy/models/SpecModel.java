package com.tellavo.fbenergy.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pack size of a product. Stored with Gson under "packSizes" and read back by
 * PreferencesData.parsePackSizes, which reads the keys specId, specName and productId.
 */
public class SpecModel {

    private String specId = "";
    private String specName = "";
    private String productId = "";

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Reads a pack size nested in a stored record. Never returns null; a missing key leaves the
     * later fields empty.
     */
    public static SpecModel parseSinglePackSize(String data) {
        SpecModel result = new SpecModel();
        try {
            JSONObject jsonObject = new JSONObject(data);
            result.setSpecId(jsonObject.getString("specId"));
            result.setSpecName(jsonObject.getString("specName"));
            result.setProductId(jsonObject.getString("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
