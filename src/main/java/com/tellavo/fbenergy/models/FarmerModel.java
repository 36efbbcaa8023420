/*
 * Holds one farmer's identity, acreage, crops and, for each activity kind, a last visit date and a
 * total visit count, all as text. Unlike the trial and meeting models, the constructor reads no
 * preferences, so an instance can be built without the application context. Every field starts
 * empty, and cropList starts as an empty list.
 */
package com.tellavo.fbenergy.models;

import java.util.ArrayList;

public class FarmerModel {

    /**
     * Identity fields start with a capital letter, unlike the visit fields below; the getter and
     * setter names are the same in both styles.
     */
    private String FarmerID;
    private String FarmerName;
    private String FarmerCell;
    private String FarmerAddress;
    private String FarmerFatherName;
    private String VillageID;
    private String Acreage;
    /**
     * Each activity has a last-date and total-count pair kept as independent strings. Setting one
     * does not update the other, and totals start empty rather than "0".
     */
    private String fasLastVisitDate;
    private String fasTotalVisits;
    private String demoLastVisitDate;
    private String demoTotalVisits;
    private String preFieldDayLastVisitDate;
    private String preFieldDayTotalVisits;
    private String fieldDayLastVisitDate;
    private String fieldDayTotalVisits;
    private String meetingLastVisitDate;
    private String meetingTotalVisits;
    /**
     * Starts as an empty list, so callers can add crops without a null check until setCropList
     * stores null.
     */
    private ArrayList<CropModel> cropList;



    public FarmerModel() {
        this.FarmerID = "";
        this.FarmerName = "";
        this.FarmerCell = "";
        this.FarmerAddress = "";
        this.FarmerFatherName = "";
        this.VillageID = "";
        this.Acreage = "";
        this.fasTotalVisits = "";
        this.fasLastVisitDate ="";
        this.demoLastVisitDate = "";
        this.demoTotalVisits = "";
        this.preFieldDayLastVisitDate = "";
        this.preFieldDayTotalVisits = "";
        this.fieldDayLastVisitDate = "";
        this.fieldDayTotalVisits = "";
        this.meetingLastVisitDate = "";
        this.meetingTotalVisits = "";
        this.cropList = new ArrayList<>();
    }

    public String getFarmerID() {
        return FarmerID;
    }

    /**
     * The field name differs from the parameter only in the case of its first letter, and Java
     * names are case-sensitive, so the assignment reaches the field. Renaming the parameter to
     * FarmerID would make it assign to itself and leave the field unchanged.
     */
    public void setFarmerID(String farmerID) {
        FarmerID = farmerID;
    }

    public String getFarmerName() {
        return FarmerName;
    }

    public void setFarmerName(String farmerName) {
        FarmerName = farmerName;
    }

    public String getFarmerCell() {
        return FarmerCell;
    }

    public void setFarmerCell(String farmerCell) {
        FarmerCell = farmerCell;
    }

    public String getFarmerFatherName() {
        return FarmerFatherName;
    }

    public void setFarmerFatherName(String farmerFatherName) {
        FarmerFatherName = farmerFatherName;
    }

    public String getFarmerAddress() {
        return FarmerAddress;
    }

    public void setFarmerAddress(String farmerAddress) {
        FarmerAddress = farmerAddress;
    }

    public String getVillageID() {
        return VillageID;
    }

    public void setVillageID(String villageID) {
        VillageID = villageID;
    }

    public String getAcreage() {
        return Acreage;
    }

    public void setAcreage(String acreage) {
        Acreage = acreage;
    }

    public String getFasLastVisitDate() {
        return fasLastVisitDate;
    }

    public void setFasLastVisitDate(String fasLastVisitDate) {
        this.fasLastVisitDate = fasLastVisitDate;
    }

    public String getFasTotalVisits() {
        return fasTotalVisits;
    }

    public void setFasTotalVisits(String fasTotalVisits) {
        this.fasTotalVisits = fasTotalVisits;
    }

    public String getDemoLastVisitDate() {
        return demoLastVisitDate;
    }

    public void setDemoLastVisitDate(String demoLastVisitDate) {
        this.demoLastVisitDate = demoLastVisitDate;
    }

    public String getDemoTotalVisits() {
        return demoTotalVisits;
    }

    public void setDemoTotalVisits(String demoTotalVisits) {
        this.demoTotalVisits = demoTotalVisits;
    }

    public String getFieldDayLastVisitDate() {
        return fieldDayLastVisitDate;
    }

    public void setFieldDayLastVisitDate(String fieldDayLastVisitDate) {
        this.fieldDayLastVisitDate = fieldDayLastVisitDate;
    }

    public String getFieldDayTotalVisits() {
        return fieldDayTotalVisits;
    }

    public void setFieldDayTotalVisits(String fieldDayTotalVisits) {
        this.fieldDayTotalVisits = fieldDayTotalVisits;
    }

    public String getMeetingLastVisitDate() {
        return meetingLastVisitDate;
    }

    public void setMeetingLastVisitDate(String meetingLastVisitDate) {
        this.meetingLastVisitDate = meetingLastVisitDate;
    }

    public String getMeetingTotalVisits() {
        return meetingTotalVisits;
    }

    public void setMeetingTotalVisits(String meetingTotalVisits) {
        this.meetingTotalVisits = meetingTotalVisits;
    }

    public String getPreFieldDayLastVisitDate() {
        return preFieldDayLastVisitDate;
    }

    public void setPreFieldDayLastVisitDate(String preFieldDayLastVisitDate) {
        this.preFieldDayLastVisitDate = preFieldDayLastVisitDate;
    }

    public String getPreFieldDayTotalVisits() {
        return preFieldDayTotalVisits;
    }

    public void setPreFieldDayTotalVisits(String preFieldDayTotalVisits) {
        this.preFieldDayTotalVisits = preFieldDayTotalVisits;
    }

    /**
     * Returns the farmer's own list, not a copy, so adding a crop to the result changes this
     * farmer directly.
     */
    public ArrayList<CropModel> getCropList() {
        return cropList;
    }

    /**
     * Stores the caller's list itself, so the farmer and the caller then share one list object.
     */
    public void setCropList(ArrayList<CropModel> cropList) {
        this.cropList = cropList;
    }
}
