/*
 * Holds the page texts for the pickup screens: the toolbar title and the change, next and confirm
 * button labels, each read from its own JSON key. Each getter returns null when its key was
 * absent.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MandatoryPickupMedia implements Serializable {
    private static final long serialVersionUID = 5970819391698176758L;

    @SerializedName("page_toolbar_title")
    private String mToolbarTitle;

    @SerializedName("change_button")
    private String mChangeButton;

    @SerializedName("next_button")
    private String mNextButton;

    @SerializedName("confirm_button")
    private String mConfirmButton;

    public String getToolbarTitle() {
        return mToolbarTitle;
    }

    public String getConfirmButton() {
        return mConfirmButton;
    }

    public String getNextButton() {
        return mNextButton;
    }

    public String getChangeButton() {
        return mChangeButton;
    }


}
