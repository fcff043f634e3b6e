/*
 * Serializable set of strings for a registration screen: two color strings, a cover image URL, a
 * title and a subtitle, each null until set.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class OnBoardingRegistrationScreenSettings implements Serializable {

    private static final long serialVersionUID = 4300825797692533825L;

    private String mBackgroundCoverColor;
    private String mCoverImageUrl;
    private String mNextButtonColor;
    private String mTitle;
    private String mSubTitle;

    /**
     * Color values are stored as raw strings that nothing here parses or validates, so a malformed
     * value is kept as given.
     */
    public void setBackgroundCoverColor(String mBackgroundCoverColor) {
        this.mBackgroundCoverColor = mBackgroundCoverColor;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    public void setCoverImageUrl(String mCoverImageUrl) {
        this.mCoverImageUrl = mCoverImageUrl;
    }

    public void setNextButtonColor(String mNextButtonColor) {
        this.mNextButtonColor = mNextButtonColor;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }
}
