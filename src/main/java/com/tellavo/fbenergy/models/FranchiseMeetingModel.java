/*
 * Represents one meeting with a franchise, holding the agenda, representative details, images,
 * mature sales, competitor entries, coordinates, status and upload marker. It also stores each
 * user's full list of meetings in preferences. saveAllFranchiseMeetings turns a list into one JSON
 * string with Gson and stores it under a key built from the user id and a fixed suffix.
 * getAllFranchiseMeetings reads that string back and passes it to parseFranchiseMeetings, which
 * rebuilds the models field by field with org.json. The parser expects JSON keys that match the
 * field names, which is how Gson names them by default, so renaming a field changes both saving
 * and loading.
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

public class FranchiseMeetingModel {
    /**
     * Suffix added to the user id to form the preferences key; for user id "42" the key is
     * "42frachiseMeetings". Being static, Gson leaves it out of the saved JSON, and changing its
     * text would leave earlier saved lists under the old key.
     */
    private static final String prefName = "frachiseMeetings";

    private String meetingId = "";
    private String meetingDate = "";
    private String meetingAgenda = "";

    private FranchiseModel meetingFranchise = new FranchiseModel();
    private ArrayList<ImageModel> meetingImages = new ArrayList<>();
    private ArrayList<MatureSaleModel> meetingMatureSales = new ArrayList<>();
    private ArrayList<CompititorModel> compititors = new ArrayList<>();

    private String meetingRepresentativeName = "";
    private String meetingRepresentativeCell = "";
    private String meetingRepresentativeRelation = "";
    private String meetingRepresentativeDecisionMaker = "";

    private String meetingLatitude = "0";
    private String meetingLongitude = "0";
    private String uploadedOnServer = "no";

    /**
     * Read from the preferences key "userId" when the instance is built; for loaded meetings the
     * parser then replaces it with the saved value.
     */
    private String userId = PreferencesData.getString(App.getAppContext(), "userId", "");

    /**
     * parseFranchiseMeetings does not read these three summary and status fields back, except
     * status, so loaded meetings keep empty totalMeetings and lastMeetingDate.
     */
    private String totalMeetings = "";
    private String lastMeetingDate = "";
    private String status = "";

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingDate() {
        return meetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.meetingDate = meetingDate;
    }

    public String getMeetingAgenda() {
        return meetingAgenda;
    }

    public void setMeetingAgenda(String meetingAgenda) {
        this.meetingAgenda = meetingAgenda;
    }

    public FranchiseModel getMeetingFranchise() {
        return meetingFranchise;
    }

    public void setMeetingFranchise(FranchiseModel meetingFranchise) {
        this.meetingFranchise = meetingFranchise;
    }

    public ArrayList<ImageModel> getMeetingImages() {
        return meetingImages;
    }

    public void setMeetingImages(ArrayList<ImageModel> meetingImages) {
        this.meetingImages = meetingImages;
    }

    public String getMeetingRepresentativeName() {
        return meetingRepresentativeName;
    }

    public void setMeetingRepresentativeName(String meetingRepresentativeName) {
        this.meetingRepresentativeName = meetingRepresentativeName;
    }

    public String getMeetingRepresentativeCell() {
        return meetingRepresentativeCell;
    }

    public void setMeetingRepresentativeCell(String meetingRepresentativeCell) {
        this.meetingRepresentativeCell = meetingRepresentativeCell;
    }

    public String getMeetingRepresentativeRelation() {
        return meetingRepresentativeRelation;
    }

    public void setMeetingRepresentativeRelation(String meetingRepresentativeRelation) {
        this.meetingRepresentativeRelation = meetingRepresentativeRelation;
    }

    public String getMeetingRepresentativeDecisionMaker() {
        return meetingRepresentativeDecisionMaker;
    }

    public void setMeetingRepresentativeDecisionMaker(String meetingRepresentativeDecisionMaker) {
        this.meetingRepresentativeDecisionMaker = meetingRepresentativeDecisionMaker;
    }

    public ArrayList<MatureSaleModel> getMeetingMatureSales() {
        return meetingMatureSales;
    }

    public void setMeetingMatureSales(ArrayList<MatureSaleModel> meetingMatureSales) {
        this.meetingMatureSales = meetingMatureSales;
    }

    public String getMeetingLatitude() {
        return meetingLatitude;
    }

    public void setMeetingLatitude(String meetingLatitude) {
        this.meetingLatitude = meetingLatitude;
    }

    public String getMeetingLongitude() {
        return meetingLongitude;
    }

    public void setMeetingLongitude(String meetingLongitude) {
        this.meetingLongitude = meetingLongitude;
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

    public ArrayList<CompititorModel> getCompititors() {
        return compititors;
    }

    public void setCompititors(ArrayList<CompititorModel> compititors) {
        this.compititors = compititors;
    }

    public String getTotalMeetings() {
        return totalMeetings;
    }

    public void setTotalMeetings(String totalMeetings) {
        this.totalMeetings = totalMeetings;
    }

    public String getLastMeetingDate() {
        return lastMeetingDate;
    }

    public void setLastMeetingDate(String lastMeetingDate) {
        this.lastMeetingDate = lastMeetingDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static ArrayList<FranchiseMeetingModel> getAllFranchiseMeetings(Context context, String userId) {
        // The per-user key keeps each user's meetings apart; a different user id reads a different
        // stored list.
        String key = userId + prefName;

        // If nothing is stored, the fallback "" makes new JSONArray throw inside the parser, and
        // the result is an empty list.
        String jsonString = PreferencesData.getString(App.getAppContext(), key, "");

        return parseFranchiseMeetings(jsonString);


    }

    public static void saveAllFranchiseMeetings(ArrayList<FranchiseMeetingModel> models, Context context, String userId) {
        Gson gson = new Gson();

        // The whole list is written as one string, replacing whatever was stored for this user. To
        // add a meeting, load the list, append to it and save it all back.
        String jsonString = gson.toJson(models);
        String key = userId + prefName;
        PreferencesData.saveString(context, key, jsonString);
    }

    public static ArrayList<FranchiseMeetingModel> parseFranchiseMeetings(String jsonString) {
        ArrayList<FranchiseMeetingModel> models = new ArrayList<>();
        try {


            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FranchiseMeetingModel model = new FranchiseMeetingModel();
                // Nested values are fetched as strings and handed to the PreferencesData and
                // CompititorModel parsers, each of which builds its own model or list.
                model.setMeetingFranchise(PreferencesData.parseFranchise(jsonObject.getString("meetingFranchise")));
                model.setMeetingImages(PreferencesData.parseImageModel(jsonObject.getString("meetingImages")));
                model.setMeetingMatureSales(PreferencesData.parseMatureSales(jsonObject.getString("meetingMatureSales")));

                model.setCompititors(CompititorModel.parseCompititors(jsonObject.getString("compititors")));

                // Every key read here must be present. getString throws on a missing key and stops
                // the loop, so only the meetings before the first incomplete one are returned.
                model.setUploadedOnServer(jsonObject.getString("uploadedOnServer"));
                model.setUserId(jsonObject.getString("userId"));
                model.setStatus(jsonObject.getString("status"));


                model.setMeetingId(jsonObject.getString("meetingId"));
                model.setMeetingDate(jsonObject.getString("meetingDate"));
                model.setMeetingAgenda(jsonObject.getString("meetingAgenda"));
                model.setMeetingRepresentativeName(jsonObject.getString("meetingRepresentativeName"));
                model.setMeetingRepresentativeCell(jsonObject.getString("meetingRepresentativeCell"));
                model.setMeetingRepresentativeRelation(jsonObject.getString("meetingRepresentativeRelation"));
                model.setMeetingRepresentativeDecisionMaker(jsonObject.getString("meetingRepresentativeDecisionMaker"));
                model.setMeetingLatitude(jsonObject.getString("meetingLatitude"));
                model.setMeetingLongitude(jsonObject.getString("meetingLongitude"));
                models.add(model);
            }

        } catch (JSONException e) {
            // The error is only printed, so a corrupt saved string reaches callers as an empty or
            // shortened list.
            e.printStackTrace();
        }
        return models;
    }


}
