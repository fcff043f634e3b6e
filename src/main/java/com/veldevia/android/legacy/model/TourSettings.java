/*
 * Holds the server's list of tour page names and a country code, both null until set. getPages and
 * getPagesFromServer return the same array.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class TourSettings implements Serializable 
{
	private static final long serialVersionUID = -6885949171485303766L;
	private String[] pagesFromServer;
	private String countryCode;
	public String getCountryCode() {
		return countryCode;
	}



	/** The same array as {@link #getPagesFromServer()}, under the name the tour screen reads. */
	public String[] getPages() {
		// The stored array itself is returned, so writes through it change this object.
		return pagesFromServer;
	}

	public String[] getPagesFromServer() {
		return pagesFromServer;
	}



	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}



	/**
	 * The array is kept without copying.
	 */
	public void setPagesFromServer(String[] pagesFromServer) {
		this.pagesFromServer = pagesFromServer;
	}


	
}
