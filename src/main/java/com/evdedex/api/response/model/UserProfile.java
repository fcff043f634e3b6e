/*
 * Profile of a consumer, agent or controller, built either from names and a user type or from a
 * JSON object. The JSON constructor requires a non-empty userId and each text key. It stores them
 * through setters, and the URL setters store "" for blank or "null" values. PrivateData holds the
 * mobile number and mail. setMail and setMobileNum write into it, so they rely on privateData
 * being non-null.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

	public String firstName;
	public String lastName;
	public String userId;
	public String nickname;

	public String role;
	public String backgroundImageUrl;
	public String avatarUrl;
	public String description;
	public UserType userType;
	/**
	 * lastModified and updateTime are not set by either constructor and stay 0 until their setters
	 * are called.
	 */
	public long lastModified;
	public long updateTime;

	public static enum UserType {
		CONSUMER,
		AGENT,
		CONTROLLER;
	}

	public PrivateData privateData;

	public UserProfile(String firstName, String lastName, UserType userType) {
		this.setFirstName(firstName);
		this.setLastName(lastName);
		this.setUserType(userType);
		// Starting with empty private data lets setMail and setMobileNum work on a locally built
		// profile.
		this.setPrivateData(new PrivateData("", ""));
	}

	/**
	 * getString throws JSONException for any missing key, and an empty userId is rejected the same
	 * way. userType and nickname are not read from JSON, and the background image comes from the
	 * key "backgndImgUri".
	 */
	public UserProfile(JSONObject jsonObject) throws JSONException {
		this.setUserId(jsonObject.getString("userId"));
		if (TextUtils.isEmpty(this.getUserId())) {
			throw new JSONException("no originator id");
		}
		this.setFirstName(jsonObject.getString("firstName"));
		this.setLastName(jsonObject.getString("lastName"));
		this.setAvatarUrl(jsonObject.getString("avatarUrl"));
		this.setRole(jsonObject.getString("role"));
		this.setBackgroundImageUrl(jsonObject.getString("backgndImgUri"));
		this.setDescription(jsonObject.getString("description"));
		// isNull is true both for a missing key and for a JSON null, and in either case
		// privateData stays null.
		if (!jsonObject.isNull("privateData")) {
			this.setPrivateData(new PrivateData(jsonObject.getJSONObject("privateData")));
		}
	}


	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getUpdateTime() { return updateTime; }
	public String getRole() {
		return role;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setAvatarUrl(String avatarUrl) {
		// Stores "" for null, empty or the literal "null" in any case, e.g. "NULL" becomes "", so
		// callers never see the text "null" as a URL.
		this.avatarUrl = (TextUtils.isEmpty(avatarUrl) || avatarUrl.equalsIgnoreCase("null")) ? "" : avatarUrl;
	}

	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.backgroundImageUrl = (TextUtils.isEmpty(backgroundImageUrl) || backgroundImageUrl.equalsIgnoreCase("null")) ? "" : backgroundImageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMail(String mail) {
		// Needs privateData to be non-null, which a JSON profile without "privateData" does not
		// provide.
		this.privateData.mail = mail;
	}

	public String getFullName() {
		// String concatenation prints a null part as "null", e.g. "Ann" and null give "Ann null".
		return getFirstName() + " " + getLastName();
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMobileNum(String mobileNum) {
		this.privateData.mobileNum = mobileNum;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public PrivateData getPrivateData(){
		return this.privateData;
	}

	public void setPrivateData(PrivateData privateData) {
		this.privateData = privateData;
	}

	public void setLastModified(long timeInMillis) {
		this.lastModified = timeInMillis;
	}

	public void setUpdateTime(long updateTime) { this.updateTime = updateTime;}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public static class PrivateData {
		public String mobileNum;
		public String mail;

		public PrivateData(String mobileNum, String mail) {
			this.mobileNum = mobileNum;
			this.mail = mail;
		}

		public PrivateData(JSONObject jsonObject) throws JSONException {
			// Both "mobileNum" and "mail" must be present, or getString throws JSONException.
			this(jsonObject.getString("mobileNum"), jsonObject.getString("mail"));
		}
	}
}
