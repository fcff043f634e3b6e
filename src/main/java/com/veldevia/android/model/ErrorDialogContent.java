/*
 * Serializable holder for the five text parts of an error dialog: title, body, footer, distance
 * and button label. None has a default, so any part that was never set reads as null.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class ErrorDialogContent implements Serializable {

    /**
     * Fixed so that serialized ErrorDialogContent objects stay readable.
     */
    private static final long serialVersionUID = -4425658549959513156L;

    private String mTitle;
    private String mBody;
    private String mFooter;
    private String mDistance;
    private String mButton;

    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
    public String getBody() {
        return mBody;
    }
    public void setBody(String mBody) {
        this.mBody = mBody;
    }
    public String getFooter() {
        return mFooter;
    }
    public void setFooter(String mFooter) {
        this.mFooter = mFooter;
    }
    public String getDistance() {
        return mDistance;
    }
    public void setDistance(String mDistance) {
        this.mDistance = mDistance;
    }
    public String getButton() {
        return mButton;
    }
    /**
     * The parameter is named mButtonText, but it is stored in mButton, the field getButton
     * returns.
     */
    public void setButton(String mButtonText) {
        this.mButton = mButtonText;
    }
}
