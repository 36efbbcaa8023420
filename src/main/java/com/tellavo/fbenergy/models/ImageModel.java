/*
 * Describes one image and the record it belongs to, and stamps each new instance with an id made
 * from the creation time and the current user.
 */
package com.tellavo.fbenergy.models;

import com.tellavo.fbenergy.App;
import com.tellavo.fbenergy.helpers.PreferencesData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageModel {

	private String imageId = "";
	private String imageName = "";
	private String imagePath = "";
	private String imageForAction = "";
	private String imageForActionId = "";
	private String imageRemarks = "";
	/**
	 * Defaults to "no" until a caller marks the image otherwise.
	 */
	private String uploadedOnServer = "no";
	private String userId ="";
	
	
	
	public ImageModel() {

		// set unique image id
		SimpleDateFormat simpleDate = new SimpleDateFormat("ddMMyyyy_HHmmss");
		Date currentTime = new Date();

		String formattedDate = simpleDate.format(currentTime);
		
		// userId is read twice: once for the id suffix after "-" and once for the field. Calling
		// setUserId later does not change the id.
		this.imageId = formattedDate + "-" +  PreferencesData.getString(App.getAppContext(), "userId", "");
		this.userId = PreferencesData.getString(App.getAppContext(), "userId", "");
		
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageForAction() {
		return imageForAction;
	}

	public void setImageForAction(String imageForAction) {
		this.imageForAction = imageForAction;
	}

	public String getImageForActionId() {
		return imageForActionId;
	}

	public void setImageForActionId(String imageForActionId) {
		this.imageForActionId = imageForActionId;
	}

	public String getImageRemarks() {
		return imageRemarks;
	}

	public void setImageRemarks(String imageRemarks) {
		this.imageRemarks = imageRemarks;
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
}
