/*
 * Holds the registration screen's text and look: a cover image URL, a title, a subtitle, a
 * background cover colour and a next-button colour. The colours are plain strings, and all values
 * are null until set. Only the URL, title and subtitle can be read back.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Class that represents settings of onboarding register screen.
 *
 */
public class OnBoardingRegistrationScreenSettings implements Serializable {

    private static final long serialVersionUID = 4300825797692533825L;

    private String mCoverImageUrl;
    private String mTitle;
    private String mSubTitle;
    private String mBackgroundCoverColor;
    private String mNextButtonColor;

    /**
     * Returns the URL string as set, with no check.
     */
    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    /** The same as {@link #getSubTitle()}. */
    public String getSubtitle() {
        return getSubTitle();
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBackgroundCoverColor(String backgroundCoverColor) {
        mBackgroundCoverColor = backgroundCoverColor;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }

    public void setNextButtonColor(String nextButtonColor) {
        mNextButtonColor = nextButtonColor;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
