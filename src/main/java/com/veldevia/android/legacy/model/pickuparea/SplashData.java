/*
 * Holds the splash texts read from JSON: message, icon, title and subtitle. Only the title has a
 * getter, and MandatoryPickupArea.getSplashTitle reads it.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SplashData implements Serializable {
    private static final long serialVersionUID = -3931103100035195930L;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("subtitle")
    private String mSubTitle;


    public String getTitle() {
        return mTitle;
    }
}
