/*
 * Carries the display data for a terms screen: a flag for whether to show the terms, a link to
 * them, header text for first-time and updated terms, and subtitles for the accepted and default
 * states. All are plain getter and setter pairs. Strings left unset stay null.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class TermsAndConditions implements Serializable {

    private static final long serialVersionUID = 8020614303633920758L;

    private String acceptedSubtitle;
    private String defaultSubtitle;

    /**
     * Defaults to false, so a freshly created instance reports that the terms are not to be shown
     * until setShowTerms(true) is called.
     */
    private boolean isShowTerms;

    private String firstTimeHeaderText;
    private String updatedTermsHeader;
    private String termsUrl;

    public String getFirstTimeHeaderText() {
        return firstTimeHeaderText;
    }

    public void setFirstTimeHeaderText(String firstTimeHeaderText) {
        this.firstTimeHeaderText = firstTimeHeaderText;
    }

    public String getUpdatedTermsHeader() {
        return updatedTermsHeader;
    }

    public void setUpdatedTermsHeader(String updatedTermsHeader) {
        this.updatedTermsHeader = updatedTermsHeader;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public boolean isShowTerms() {
        return isShowTerms;
    }

    public void setShowTerms(boolean isShowTerms) {
        this.isShowTerms = isShowTerms;
    }

    public String getAcceptedSubtitle() {
        return acceptedSubtitle;
    }

    public void setAcceptedSubtitle(String acceptedSubtitle) {
        this.acceptedSubtitle = acceptedSubtitle;
    }

    public String getDefaultSubtitle() {
        return defaultSubtitle;
    }

    public void setDefaultSubtitle(String defaultSubtitle) {
        this.defaultSubtitle = defaultSubtitle;
    }
}
