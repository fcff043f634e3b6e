/*
 * Serializable extra field with a name, a mandatory flag stored as an int, and text that stays
 * null until setText is called.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class CompanyExtraField implements Serializable {
	private static final long serialVersionUID = -6682513937040010737L;

	private String mName;
	private int isMandatory;
	private String mText;

	public CompanyExtraField(String mName, int isMandatory) {
		setName(mName);
		setMandatory(isMandatory);
	}

	public CompanyExtraField(String mName, boolean isMandatory) {
		setName(mName);
		setMandatory(isMandatory ? 1 : 0);
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * Only the value 1 counts as mandatory, so 0, 2 or -1 all read false. The boolean constructor
	 * stores true as 1 and false as 0.
	 */
	public boolean isMandatory() {
		return isMandatory == 1;
	}

	public void setMandatory(int isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getText() {
		return mText;
	}

	public void setText(String mText) {
		this.mText = mText;
	}
}
