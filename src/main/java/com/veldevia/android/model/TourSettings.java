/*
 * Holds a page list received as strings and a country code, using plain accessors. The array is
 * stored and returned as the same reference, so any change a caller makes to it shows through.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class TourSettings implements Serializable {

	private static final long serialVersionUID = -6885949171485303766L;
	private String[] pagesFromServer;
	private String countryCode;

	public String[] getPagesFromServer() {
		return pagesFromServer;
	}

	public void setPagesFromServer(String[] pagesFromServer) {
		this.pagesFromServer = pagesFromServer;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

}
