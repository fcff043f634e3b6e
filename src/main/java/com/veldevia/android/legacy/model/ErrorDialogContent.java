package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Texts for an error dialog. Any part whose setter was never called stays null.
 */
public class ErrorDialogContent implements Serializable {

    private static final long serialVersionUID = -4425658549959513156L;

    private String mBody;
    private String mButton;
    private String mDistance;
    private String mFooter;
    private String mTitle;

    public String getBody() {
        return mBody;
    }

    public String getButton() {
        return mButton;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setButton(String button) {
        this.mButton = button;
    }

    public void setDistance(String distance) {
        this.mDistance = distance;
    }

    public void setFooter(String footer) {
        this.mFooter = footer;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
