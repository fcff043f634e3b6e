/*
 * Serializable bean carrying a promo's display content (header, body, footer, image URL, button
 * labels), the division it is tied to and two behaviour flags. Only the two button setters change
 * their input; every other field is stored and returned as given.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class PromoInfo implements Serializable{
	private static final long serialVersionUID = -4559657082321548880L;

	private String header;
	private String body;
	private String footer;
	private String imageUrl;
	private String positiveButton;
	private String negativeButton;
	/**
	 * divisionId defaults to 0 until set, while the division uuid and name default to null.
	 */
	private int divisionId;
	private String divisionUuid;
	private String divisionName;
	private boolean isReportToServer;
	private boolean showOnEveryClick;

	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}	
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getFooter() {
		return footer;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPositiveButton() {
		return positiveButton;
	}
	/**
	 * Labels are upper-cased on the way in using the default locale, so setting "ok" makes
	 * getPositiveButton return "OK"; null is stored as null and does not throw.
	 */
	public void setPositiveButton(String value) {
		this.positiveButton = value != null ? value.toUpperCase() : null;
	}
	public String getNegativeButton() {
		return negativeButton;
	}
	public void setNegativeButton(String value) {
		this.negativeButton = value != null ? value.toUpperCase() : null;		
	}
	/**
	 * True when no negative label was set or it was set to null, so callers can decide whether to
	 * show a second button without reading the label.
	 */
	public boolean isNegativeButtonNull() {
		return this.negativeButton == null;
	}
	/**
	 * Id of the car division the promo belongs to (CarDivisionParser sets it from the division).
	 */
	public int getDivisionId() {
		return divisionId;
	}

	public void setDivisionId(int divisionId) {
		this.divisionId = divisionId;
	}

	public String getDivisionUuid() {
		return divisionUuid;
	}
	public void setDivisionUuid(String divisionUuid) {
		this.divisionUuid = divisionUuid;
	}
	public boolean isReportToServer() {
		return isReportToServer;
	}
	public void setReportToServer(boolean isReportToServer) {
		this.isReportToServer = isReportToServer;
	}
	public String getDivisionName() { return this.divisionName; }
	public void setDivisionName(String divisionName) { this.divisionName = divisionName; }
	public boolean isShowOnEveryClick() { return showOnEveryClick; }
	public void setShowOnEveryClick(boolean showOnEveryClick) { this.showOnEveryClick = showOnEveryClick; }
}
