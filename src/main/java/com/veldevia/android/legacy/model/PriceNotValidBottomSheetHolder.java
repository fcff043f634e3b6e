/*
 * Holds a title, subtitle and button text for a bottom sheet; each is null until its setter runs
 * and is read back unchanged.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class PriceNotValidBottomSheetHolder implements Serializable {

    private static final long serialVersionUID = -5192372183079127384L;

    private String mButtonText;
    private String mSubTitle;
    private String mTitle;

    public String getButtonText() {
        return mButtonText;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
