package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server-sent terms text. Each field stays null until its setter runs.
 */
public class TermsAndConditions implements Serializable{

	private static final long serialVersionUID = 8020614303633920758L;

	private String firstTimeHeaderText;
	private String termsUrl;

	private String updatedTermsHeader;

	public void setFirstTimeHeaderText(String firstTimeHeaderText) {
		this.firstTimeHeaderText = firstTimeHeaderText;
	}

	public void setTermsUrl(String termsUrl) {
		this.termsUrl = termsUrl;
	}

	public void setUpdatedTermsHeader(String updatedTermsHeader) {
		this.updatedTermsHeader = updatedTermsHeader;
	}

	/** The terms screen's subtitle: the first-time header. */
	public String getText() {
		return firstTimeHeaderText;
	}

	/** The terms screen's subtitle while updated terms wait for acceptance: the updated header. */
	public String getUpdatedText() {
		return updatedTermsHeader;
	}
}
