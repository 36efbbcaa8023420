/*
 * Models a visit to a department, with its reason, images, client, location and check-in and
 * check-out times, and keeps two separate lists of such visits as JSON in preferences. Visits live
 * under the caller's key plus "departmentVisits" and visit plans under the key plus "visitPlan",
 * but both go through the same Gson write and the same parseDepartmentVisits read. Gson names each
 * key after its field, which is the name the parser looks up, so renaming a field breaks loading
 * of both lists.
 */
package com.tellavo.fbenergy.models;

import android.content.Context;

import com.google.gson.Gson;
import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentVisitModel {
    private static final String prefName = "departmentVisits";

    /**
     * Read from the "userId" preference whenever an instance is created, then replaced by the
     * stored value during parsing.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");
    /**
     * Gson writes totalVisits, but parseDepartmentVisits never reads it back, so it is empty after
     * a load; nextVisitDate is restored.
     */
    private String totalVisits ="";
    private String nextVisitDate ="";


    private String visitId = "";
    private String visitDate = "";
    private DepartmentModel department = new DepartmentModel();
    private ArrayList<ImageModel> visitImages = new ArrayList<>();
    private ReasonModel reason = new ReasonModel();
    private String description = "";
    private String clientname = "";
    private String contact = "";
    /**
     * Coordinates default to "0" rather than "", so a visit saved without a location still stores
     * a number as text.
     */
    private String visitLatitude = "0";
    private String visitLongitude = "0";
    private String status = "";
    private String visitCheckInTime = "";
    private String visitCheckOutTime = "";
    /**
     * Starts empty rather than "no"; the stored value replaces it on load.
     */
    private String uploadedOnServer = "";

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

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public ArrayList<ImageModel> getVisitImages() {
        return visitImages;
    }

    public void setVisitImages(ArrayList<ImageModel> visitImages) {
        this.visitImages = visitImages;
    }

    public DepartmentModel getDepartment() {
        return department;
    }

    public void setDepartment(DepartmentModel department) {
        this.department = department;
    }

    public ReasonModel getReason() {
        return reason;
    }

    public void setReason(ReasonModel reason) {
        this.reason = reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Loads through App.getAppContext(). A key of "u7" reads "u7departmentVisits", and an absent
     * preference gives an empty list.
     */
    public static ArrayList<DepartmentVisitModel> getAllDepartmentVisits(Context context, String key) {
        key += prefName;
        ArrayList<DepartmentVisitModel> visits = parseDepartmentVisits(PreferencesData.getString(App.getAppContext(), key, ""));
        return visits;
    }

    /**
     * Overwrites the entire stored list with the one given, so callers must pass every visit they
     * want kept.
     */
    public static void saveAllDepartmentVisits(final ArrayList<DepartmentVisitModel> visits, final Context context, String key) {
        final Gson gson = new Gson();
        key += prefName;
        PreferencesData.saveString(context, key, gson.toJson(visits));
    }

    /**
     * Uses the same parser as getAllDepartmentVisits but a separate preference, "u7visitPlan" for
     * a key of "u7", so plans and visits are stored apart.
     */
    public static ArrayList<DepartmentVisitModel> getAllVisitPlans(Context context, String key) {
        key += "visitPlan";
        ArrayList<DepartmentVisitModel> visits = parseDepartmentVisits(PreferencesData.getString(App.getAppContext(), key, ""));
        return visits;
    }

    /**
     * Writes plans under their own key, so saving here leaves the departmentVisits list untouched.
     */
    public static void saveAllVisitPlans(final ArrayList<DepartmentVisitModel> visits, final Context context, String key) {
        final Gson gson = new Gson();
        key += "visitPlan";
        PreferencesData.saveString(context, key, gson.toJson(visits));
    }

    /**
     * Each element must hold every key read below. The first missing key throws and ends the loop,
     * so earlier visits are returned and later ones are dropped. department and reason come back
     * from getString as JSON text and go to their own parsers, while visitImages goes to
     * PreferencesData.parseImageModel.
     */
    public static ArrayList<DepartmentVisitModel> parseDepartmentVisits(String pref) {

        ArrayList<DepartmentVisitModel> theVisits = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(pref);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Creating the instance reads the userId preference, which setUserId below then
                // replaces.
                DepartmentVisitModel visit = new DepartmentVisitModel();
                visit.setVisitId(jsonObject.getString("visitId"));
                visit.setDepartment(DepartmentModel.parseSingleDepartment(jsonObject.getString("department")));
                visit.setDescription(jsonObject.getString("description"));
                visit.setClientname(jsonObject.getString("clientname"));
                visit.setReason(ReasonModel.parseSingleReason(jsonObject.getString("reason")));
                visit.setUserId(jsonObject.getString("userId"));
                visit.setVisitDate(jsonObject.getString("visitDate"));
                visit.setStatus(jsonObject.getString("status"));
                visit.setVisitImages(PreferencesData.parseImageModel(jsonObject.getString("visitImages")));
                visit.setVisitLatitude(jsonObject.getString("visitLatitude"));
                visit.setVisitLongitude(jsonObject.getString("visitLongitude"));
                visit.setNextVisitDate(jsonObject.getString("nextVisitDate"));
                visit.setContact(jsonObject.getString("contact"));
                visit.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
                visit.setVisitCheckInTime(jsonObject.getString("visitCheckInTime"));
                visit.setVisitCheckOutTime(jsonObject.getString("visitCheckOutTime"));

                theVisits.add(visit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return theVisits;
    }

    public String getTotalVisits() {
        return totalVisits;
    }

    public void setTotalVisits(String totalVisits) {
        this.totalVisits = totalVisits;
    }

    public String getNextVisitDate() {
        return nextVisitDate;
    }

    public void setNextVisitDate(String nextVisitDate) {
        this.nextVisitDate = nextVisitDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getVisitCheckInTime() {
        return visitCheckInTime;
    }

    public void setVisitCheckInTime(String visitCheckInTime) {
        this.visitCheckInTime = visitCheckInTime;
    }

    public String getVisitCheckOutTime() {
        return visitCheckOutTime;
    }

    public void setVisitCheckOutTime(String visitCheckOutTime) {
        this.visitCheckOutTime = visitCheckOutTime;
    }
}
