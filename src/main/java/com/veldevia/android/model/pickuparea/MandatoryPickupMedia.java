/*
 * Holds the display texts for the pickup screens: a toolbar title and the confirm, next and change
 * button labels. Each starts null and is stored and returned as given, with no fallback text here.
 */
package com.veldevia.android.model.pickuparea;

import java.io.Serializable;

public class MandatoryPickupMedia implements Serializable {

    private static final long serialVersionUID = 5970819391698176758L;

    private String mToolbarTitle;

    private String mConfirmButton;

    private String mNextButton;

    private String mChangeButton;

    public MandatoryPickupMedia() {

    }

    public void setToolbarTitle(String toolbarTitle) {
        mToolbarTitle = toolbarTitle;
    }

    public void setConfirmButton(String confirmButton) {
        mConfirmButton = confirmButton;
    }

    public void setNextButton(String nextButton) {
        mNextButton = nextButton;
    }

    public void setChangeButton(String changeButton) {
        mChangeButton = changeButton;
    }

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
