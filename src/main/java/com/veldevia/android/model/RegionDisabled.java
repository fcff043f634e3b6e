/*
 * Serializable bean of display texts, an image URL, a deep link action string and a
 * string-to-string benefit parameter map. Each setter stores its argument as is and each getter
 * returns the stored reference, with no defaults, so unset fields read as null.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.HashMap;

public class RegionDisabled implements Serializable{
    private static final long serialVersionUID = -934722827061394166L;

    private String mImageUrl;
    private String mContent;
    private String mBenefitTitle;
    private String mButtonTitle;
    private String mMoreInfoTitle;
    private String mMoreInfoContent;
    /**
     * Kept as a raw string; this class does not parse or validate the deep link action.
     */
    private String mDeepLinkAction;
    /**
     * As a HashMap this field serializes with the object. getBenefitParam returns the stored map
     * itself, so a caller that modifies it changes this object's state.
     */
    private HashMap<String, String> mBenefitParam;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getBenefitTitle() {
        return mBenefitTitle;
    }

    public void setBenefitTitle(String mBenefitTitle) {
        this.mBenefitTitle = mBenefitTitle;
    }

    public String getButtonTitle() {
        return mButtonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.mButtonTitle = buttonTitle;
    }

    public String getMoreInfoTitle() {
        return mMoreInfoTitle;
    }

    public void setMoreInfoTitle(String mMoreInfoTitle) {
        this.mMoreInfoTitle = mMoreInfoTitle;
    }

    public String getMoreInfoContent() {
        return mMoreInfoContent;
    }

    public void setMoreInfoContent(String mMoreInfoContent) {
        this.mMoreInfoContent = mMoreInfoContent;
    }

    public String getDeepLinkAction() {
        return mDeepLinkAction;
    }

    public void setDeepLinkAction(String mDeepLinkAction) {
        this.mDeepLinkAction = mDeepLinkAction;
    }

    public HashMap<String, String> getBenefitParam() {
        return mBenefitParam;
    }

    public void setBenefitParam(HashMap<String, String> mBenefitParam) {
        this.mBenefitParam = mBenefitParam;
    }
}
