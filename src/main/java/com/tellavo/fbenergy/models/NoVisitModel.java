/*
 * Records a reason for not visiting, with date, status, coordinates, visit counters and attached
 * images, and keeps lists of these records in a preference entry as JSON. saveAllNoVisits writes a
 * list with Gson under the caller's prefix plus PreferencesData.FARMERS_NOVISITS_LIST.
 * getAllNoVisits reads that same key and passes the text to parseFarmerNoVisit, which rebuilds
 * each record key by key. Images are turned back into ImageModel objects by
 * PreferencesData.parseImageModel.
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

public class NoVisitModel {

	private String noVisitId = "";
	private String noVisitReason = "";
	private String noVisitDate = "";
	private String status = "";
	private String latitude = "0";
	private String longitude = "0";
	private String uploadedOnServer = "no";
	private String userId = "";
	
	private String noVisitLastVisitDate = "";
	private String noVisitTotalVisits = "";
	
	/**
	 * Starts empty rather than null, so a new record can be saved and its image list read without
	 * a null check.
	 */
	private ArrayList<ImageModel> noVisitImages = new ArrayList<ImageModel>();

	public NoVisitModel() {
		
		this.userId = PreferencesData.getString(App.getAppContext(), "userId",
						"");
		
	}
	
	
	public String getNoVisitId() {
		return noVisitId;
	}

	public void setNoVisitId(String noVisitId) {
		this.noVisitId = noVisitId;
	}

	public String getNoVisitReason() {
		return noVisitReason;
	}

	public void setNoVisitReason(String noVisitReason) {
		this.noVisitReason = noVisitReason;
	}

	public ArrayList<ImageModel> getNoVisitImages() {
		return noVisitImages;
	}

	public void setNoVisitImages(ArrayList<ImageModel> noVisitImages) {
		this.noVisitImages = noVisitImages;
	}

	public String getNoVisitDate() {
		return noVisitDate;
	}

	public void setNoVisitDate(String noVisitDate) {
		this.noVisitDate = noVisitDate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getUploadedOnServer() {
		return uploadedOnServer;
	}

	public void setUploadedOnServer(String uploadedOnServer) {
		this.uploadedOnServer = uploadedOnServer;
	}

	
	

	public String getNoVisitLastVisitDate() {
		return noVisitLastVisitDate;
	}


	public void setNoVisitLastVisitDate(String noVisitLastVisitDate) {
		this.noVisitLastVisitDate = noVisitLastVisitDate;
	}


	public String getNoVisitTotalVisits() {
		return noVisitTotalVisits;
	}


	public void setNoVisitTotalVisits(String noVisitTotalVisits) {
		this.noVisitTotalVisits = noVisitTotalVisits;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}











    public static ArrayList<NoVisitModel> getAllNoVisits(Context context, String prefSuffix) {

		String key = "";

		// A prefix of "abc" reads the entry named "abc" followed by the FARMERS_NOVISITS_LIST
		// value; saveAllNoVisits must be given the same prefix for the two to meet.
		key = prefSuffix + PreferencesData.FARMERS_NOVISITS_LIST;
		String json = PreferencesData.getString(App.getAppContext(),
				key, "");

		ArrayList<NoVisitModel> noVisitsList = NoVisitModel
				.parseFarmerNoVisit(json);

		return noVisitsList;
	}

	public static void saveAllNoVisits(
			ArrayList<NoVisitModel> noVisits, Context context,String prefSuffix) {

		// Gson names each key after its field, which is what parseFarmerNoVisit looks up. The list
		// overwrites the entry in full, so adding one record means reading the list, appending to
		// it and saving all of it.
		Gson gson = new Gson();
		PreferencesData.saveString(context, prefSuffix + PreferencesData.FARMERS_NOVISITS_LIST,
				gson.toJson(noVisits));
	}

	public static ArrayList<NoVisitModel> parseFarmerNoVisit(String response) {
		ArrayList<NoVisitModel> noVisitList = new ArrayList<>();
		try {
			// An empty or malformed string throws here and yields an empty list; a missing key in
			// any entry stops the loop, keeping only the entries before it.
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				
				NoVisitModel noVisit = new NoVisitModel();
				noVisit.setNoVisitId(jObject.getString("noVisitId"));
				noVisit.setNoVisitDate(jObject.getString("noVisitDate"));
				noVisit.setNoVisitReason(jObject.getString("noVisitReason"));
				noVisit.setLatitude(jObject.getString("latitude"));
				noVisit.setLongitude(jObject.getString("longitude"));
				noVisit.setUploadedOnServer(jObject
						.getString("uploadedOnServer"));
				noVisit.setNoVisitTotalVisits(jObject.getString("noVisitTotalVisits"));
				noVisit.setNoVisitLastVisitDate(jObject.getString("noVisitLastVisitDate"));
				noVisit.setStatus(jObject.getString("status"));

				
				noVisit.setNoVisitImages(PreferencesData
						.parseImageModel(jObject.getString("noVisitImages")));
				// userId is not read back, so each parsed record keeps the userId the constructor
				// took from preferences at parse time, not the one it was saved with.
				noVisitList.add(noVisit);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noVisitList;
	}

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
