package com.tellavo.fbenergy.models;

/**
 * A product batch as BatchManager reads it from the server.
 */
public class BatchModel {

    private String batchId = "";
    private String batchNumber = "";

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }
}
