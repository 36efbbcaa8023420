/*
 * Carries one leave request's id, type, dates, remarks, status and upload flag, all as strings.
 * Each field starts as an empty string except uploadedOnServer.
 */
package com.tellavo.fbenergy.models;

/**
 * One leave request. Uploaded as Gson, so the field names are the keys the server receives.
 */
public class LeaveModel {

    private String leaveId = "";
    private String leaveType = "";
    private String dateAdded = "";
    private String leaveDate = "";
    private String remarks = "";
    private String status = "";
    /**
     * Starts as "no", the same marker the sync code's tests read back as not uploaded. Renaming
     * any field here changes the JSON key the server gets.
     */
    private String uploadedOnServer = "no";

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUploadedOnServer(String uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }
}
