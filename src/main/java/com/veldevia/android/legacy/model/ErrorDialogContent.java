package com.veldevia.android.legacy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Texts for an error dialog. Any part whose setter was never called stays null. The answers name
 * the parts without the fields' "m" (CreateOrderParser reads them with gson).
 */
public class ErrorDialogContent implements Serializable {

    private static final long serialVersionUID = -4425658549959513156L;

    @SerializedName("body")
    private String mBody;
    @SerializedName("button")
    private String mButton;
    @SerializedName("distance")
    private String mDistance;
    @SerializedName("footer")
    private String mFooter;
    @SerializedName("title")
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
