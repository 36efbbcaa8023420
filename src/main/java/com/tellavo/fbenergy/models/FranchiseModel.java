/*
 * Holds one franchise record as strings, plus a nested district and a list of competitors, and
 * moves lists of these records in and out of a preference entry as JSON. saveAllRegisterFranchises
 * writes the list with Gson, whose output keys are the field names below. getAllRegisterFranchises
 * reads the text back and hands it to parseRegisterdFranchises, which looks up those same keys one
 * by one. Renaming a field therefore changes the saved key, and later reads of older data miss it.
 * parseSingleRegisteredFranchise does the same field mapping for a single JSON object.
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

public class FranchiseModel {

	private String franchiseId = "";
	private String franchiseName = "";
	private String franchiseCell = "";
	private String address = "";
	private String imageUrl = "";
	private String businessExprience = "";
	/**
	 * Coordinates are kept as text and default to "0" rather than "", so a record with no location
	 * still holds a numeric-looking value.
	 */
	private String latitude = "0";
	private String longitude = "0";
	private String majorSale = "";
	private String companyRelation = "";
	private String companyName = "";
	private String companyCustomerName = "";
	private DistrictModel district = new DistrictModel();
	private ArrayList<CompititorModel> compititors = new ArrayList<CompititorModel>();
	private String proprietorName = "";
	private String reputation = "";
	/**
	 * Starts as "no" for every new record; the JSON parsers overwrite it with whatever string was
	 * stored.
	 */
	private String uploadedOnServer = "no";
	private String userId ="";

	private String lastVisitDate = "";
	private String totalVisits = "";
	
	
	/**
	 * Suffix of the preference key; callers supply the prefix, so each prefix gets its own saved
	 * list.
	 */
	public static final String prefName = "RegisterFranchise";

	/**
	 * Each construction, including each one made while parsing, asks PreferencesData for the
	 * "userId" entry with "" as fallback; the parsers then replace it with the stored userId.
	 */
	public FranchiseModel() {
		
		this.userId = PreferencesData.getString(App.getAppContext(), "userId", "");
		
		
	}

	

	public String getFranchiseId() {
		return franchiseId;
	}

	public void setFranchiseId(String franchiseId) {
		this.franchiseId = franchiseId;
	}

	public String getFranchiseName() {
		return franchiseName;
	}

	public void setFranchiseName(String franchiseName) {
		this.franchiseName = franchiseName;
	}

	public String getFranchiseCell() {
		return franchiseCell;
	}

	public void setFranchiseCell(String franchiseCell) {
		this.franchiseCell = franchiseCell;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	

	

	public String getCompanyCustomerName() {
		return companyCustomerName;
	}



	public void setCompanyCustomerName(String companyCustomerName) {
		this.companyCustomerName = companyCustomerName;
	}



	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public DistrictModel getDistrict() {
		return district;
	}

	public void setDistrict(DistrictModel district) {
		this.district = district;
	}

	public String getProprietorName() {
		return proprietorName;
	}

	public void setProprietorName(String proprietorName) {
		this.proprietorName = proprietorName;
	}

	public String getMajorSale() {
		return majorSale;
	}

	public void setMajorSale(String majorSale) {
		this.majorSale = majorSale;
	}

	public String getReputation() {
		return reputation;
	}

	public void setReputation(String reputation) {
		this.reputation = reputation;
	}

	public String getBusinessExprience() {
		return businessExprience;
	}

	public void setBusinessExprience(String businessExprience) {
		this.businessExprience = businessExprience;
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

	public String getCompanyRelation() {
		return companyRelation;
	}

	public void setCompanyRelation(String companyRelation) {
		this.companyRelation = companyRelation;
	}

	public ArrayList<CompititorModel> getCompititors() {
		return compititors;
	}

	public void setCompititors(ArrayList<CompititorModel> compititors) {
		this.compititors = compititors;
	}

	public String getTotalVisits() {
		return totalVisits;
	}

	public void setTotalVisits(String totalVisits) {
		this.totalVisits = totalVisits;
	}

	public String getLastVisitDate() {
		return lastVisitDate;
	}

	public void setLastVisitDate(String lastVisitDate) {
		this.lastVisitDate = lastVisitDate;
	}


	public String getUserId() {
		return userId;
	}



	public void setUserId(String userId) {
		this.userId = userId;
	}



	// for registered franchise
	public static ArrayList<FranchiseModel> getAllRegisterFranchises(Context context,String prefSuffix) {

		String key = "";

		// The key is the caller's prefix followed by prefName, so a prefix of "abc" reads the
		// entry "abcRegisterFranchise", and an empty prefix reads "RegisterFranchise" itself.
		key = prefSuffix + FranchiseModel.prefName;
		// If nothing is stored, the "" fallback reaches the parser, whose JSONArray constructor
		// rejects it, so the result is an empty list rather than null.
		String json = PreferencesData.getString(App.getAppContext(),
				key, "");

		ArrayList<FranchiseModel> franchiseList = FranchiseModel
				.parseRegisterdFranchises(json);

		return franchiseList;
	}

	public static void saveAllRegisterFranchises(
			ArrayList<FranchiseModel> franchises, Context context,String prefSuffix) {

		// Gson writes each non-null field under its Java name, nesting district as an object and
		// compititors as an array, so the keys match what parseRegisterdFranchises expects; the
		// whole list replaces whatever the key held before.
		Gson gson = new Gson();
		PreferencesData.saveString(context, prefSuffix + FranchiseModel.prefName,
				gson.toJson(franchises));
	}

	public static ArrayList<FranchiseModel> parseRegisterdFranchises(
			String response) {
		ArrayList<FranchiseModel> franchiseList = new ArrayList<>();
		try {
			// Any malformed text, including the empty string, throws here and goes to the catch,
			// which leaves the list empty.
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				// Each getString below throws JSONException if its key is absent, so an entry
				// missing any one of these keys stops the whole loop.
				FranchiseModel franchise = new FranchiseModel();
				franchise.setFranchiseId(jObject.getString("franchiseId"));
				franchise
						.setFranchiseName(jObject.getString("franchiseName"));
				franchise.setFranchiseCell(jObject.getString("franchiseCell"));
				franchise.setAddress(jObject.getString("address"));
				franchise.setImageUrl(jObject.getString("imageUrl"));
				franchise.setBusinessExprience(jObject
						.getString("businessExprience"));
				franchise.setCompanyRelation(jObject
						.getString("companyRelation"));
				franchise.setCompanyName(jObject
						.getString("companyName"));
				
				franchise.setCompanyCustomerName(jObject
						.getString("companyCustomerName"));
				franchise.setLatitude(jObject.getString("latitude"));
				franchise.setLongitude(jObject.getString("longitude"));
				franchise.setMajorSale(jObject.getString("majorSale"));
				// The nested competitor array and district object are fetched as strings and
				// parsed by their own model classes, so their inner formats belong to
				// CompititorModel and DistrictModel.
				franchise.setCompititors(CompititorModel
						.parseCompititors(jObject
								.getString("compititors")));
				franchise.setDistrict(DistrictModel
						.parseSingleDistrict(jObject.getString("district")));
				franchise.setProprietorName(jObject
						.getString("proprietorName"));
				franchise.setReputation(jObject.getString("reputation"));

				franchise
						.setLastVisitDate(jObject.getString("lastVisitDate"));
				franchise.setTotalVisits(jObject.getString("totalVisits"));

				franchise.setUploadedOnServer(jObject
						.getString("uploadedOnServer"));
				
				
				// The stored userId replaces the one the constructor read, so a parsed record
				// keeps the user it was saved under.
				franchise.setUserId(jObject
						.getString("userId"));

				
				franchiseList.add(franchise);

			}
		} catch (JSONException e) {
			// The exception is only printed. Records added before the failing entry are kept and
			// returned; the failing one and every later one are dropped.
			e.printStackTrace();
		}
		return franchiseList;
	}

	

	public static FranchiseModel parseSingleRegisteredFranchise(
			String response) {
		// Built before parsing so that, if a key is missing, the caller still gets an object:
		// fields set before the failure hold parsed values, and the rest keep their defaults, such
		// as "0" for latitude and "no" for uploadedOnServer.
		FranchiseModel franchise = new FranchiseModel();
		try {
			// Expects one JSON object with the same keys as each array entry in
			// parseRegisterdFranchises; an empty or non-object string returns the constructor's
			// defaults.
			JSONObject jObject = new JSONObject(response);
			
				
							franchise.setFranchiseId(jObject
									.getString("franchiseId"));
							franchise.setFranchiseName(jObject
									.getString("franchiseName"));
							franchise.setFranchiseCell(jObject
									.getString("franchiseCell"));
							franchise.setAddress(jObject.getString("address"));
							franchise.setImageUrl(jObject.getString("imageUrl"));
							franchise.setBusinessExprience(jObject
									.getString("businessExprience"));
							franchise.setCompanyRelation(jObject
									.getString("companyRelation"));
							franchise
									.setCompanyName(jObject
											.getString("companyName"));
							
							
							
							franchise.setCompanyCustomerName(jObject
											.getString("companyCustomerName"));
							
							franchise.setLatitude(jObject.getString("latitude"));
							franchise.setLongitude(jObject.getString("longitude"));
							franchise.setMajorSale(jObject.getString("majorSale"));
							franchise.setCompititors(CompititorModel
									.parseCompititors(jObject
											.getString("compititors")));
							franchise
									.setDistrict(DistrictModel
											.parseSingleDistrict(jObject
													.getString("district")));
							franchise.setProprietorName(jObject
									.getString("proprietorName"));
							
							
							
							franchise
							.setLastVisitDate(jObject.getString("lastVisitDate"));
							franchise.setTotalVisits(jObject.getString("totalVisits"));

							
							
							franchise.setReputation(jObject.getString("reputation"));
							franchise.setUploadedOnServer(jObject
									.getString("uploadedOnServer"));
							
							
							franchise.setUserId(jObject
									.getString("userId"));
							
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return franchise;
	}

	

}
