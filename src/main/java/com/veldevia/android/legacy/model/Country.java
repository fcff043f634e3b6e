/*
 * A serializable country record filled through setters: name, ISO code, phone code, URL, local
 * name and an autodetected flag. getCode and isDefault return the ISO code and the autodetected
 * flag under other names, and toString builds a display label from the local name and phone code.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class Country implements Serializable {

	private static final long serialVersionUID = 3373434803899139111L;
	private String name;
    private String iso;
    private String phoneCode; 
    private String url;
    private boolean _autodetected;
    private String localName;

    /** The country's code ({@link #getIso()}), under the name the registration reads. */
    public String getCode() {
        return getIso();
    }

    /** The country the server detected for the phone ({@link #isAutodetected()}): the registration's default. */
    public boolean isDefault() {
        return isAutodetected();
    }

    public String getIso() {
        return iso;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutodetected() {
        return _autodetected;
    }

    public void setAutodetected(boolean autodetected) {
        _autodetected = autodetected;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

	@Override
	public String toString() {

		// A label needs both the local name and the phone code; if either is null the label is an
		// empty string.
		if(localName != null && phoneCode != null)
		{
		// Only here is the name read, compared without case: for Israel, phone code 972 and local
		// name X give "(972+) X".
		if (name.equalsIgnoreCase("Israel"))
			return "(" + phoneCode + "+) " + localName;
		else {
			// Any other country puts the code after the name, so local name France and code 33
			// give "France (+33)".
			return localName + " (+" + phoneCode + ")";
		}
		}
		else return "";
	}
}
