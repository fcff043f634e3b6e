/*
 * Holds the content shown when a region is disabled: an image url, body content, a button title, a
 * more-info title and text, a button url, and benefit and deep-link data. The benefit title, deep
 * link action and benefit parameters have setters but no getters here. getName always returns
 * null.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.HashMap;

public class RegionDisabled implements Serializable {

    private static final long serialVersionUID = -934722827061394166L;

    private String mImageUrl;
    private String mBenefitTitle;
    private String mContent;
    private String mButtonTitle;
    private String mMoreInfoTitle;
    private String mMoreInfoContent;
    private String mDeepLinkAction;
    /**
     * Kept as the HashMap instance passed in, so later changes the caller makes to that map show
     * up here.
     */
    private HashMap<String, String> mBenefitParam;

    /**
     * Stores the reference, not a copy.
     */
    public void setBenefitParam(HashMap<String, String> benefitParam) {
        mBenefitParam = benefitParam;
    }

    public void setBenefitTitle(String benefitTitle) {
        mBenefitTitle = benefitTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        mButtonTitle = buttonTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDeepLinkAction(String deepLinkAction) {
        mDeepLinkAction = deepLinkAction;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setMoreInfoContent(String moreInfoContent) {
        mMoreInfoContent = moreInfoContent;
    }

    public void setMoreInfoTitle(String moreInfoTitle) {
        mMoreInfoTitle = moreInfoTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getContent() {
        return mContent;
    }

    public String getButtonTitle() {
        return mButtonTitle;
    }

    public String getMoreInfoTitle() {
        return mMoreInfoTitle;
    }

    public String getMoreInfoContent() {
        return mMoreInfoContent;
    }

    /** The link the button opens (set by the screen from its texts; the server sends none). */
    private String mButtonUrl;

    public void setButtonUrl(String buttonUrl) {
        mButtonUrl = buttonUrl;
    }

    /**
     * Null until setButtonUrl is called.
     */
    public String getButtonUrl() {
        return mButtonUrl;
    }

    /** The region's name for analytics: the server content here carries none (null). */
    public String getName() {
        return null;
    }
}
