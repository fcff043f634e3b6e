/*
 * Holds a display string and a language string, both set at construction and exposed through
 * getters.
 */
package com.veldevia.android.model;

public class LocalDisplay {

	String display;
	String language;

	public LocalDisplay(String display, String language) {
		super();
	
		this.display = display;
		this.language = language;

	}

	

	public String getDisplay() {
		return display;
	}

	public String getLanguage() {
		return language;
	}

}
