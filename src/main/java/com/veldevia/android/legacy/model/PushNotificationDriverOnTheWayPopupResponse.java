/*
 * Holds the texts for the popup tied to a driver-on-the-way push notification: a title, a body
 * text, positive and negative button labels, and a phone title with its text. Each value is stored
 * and returned as set, and is null until its setter runs.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class PushNotificationDriverOnTheWayPopupResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1263426740973962265L;
    private String mTitle;
    private String mText;
    private String mPositiveButton;
    private String mNegativeButton;
    private String mPhoneText;
    private String mPhoneTitle;

    public String getNegativeButton() {
        return mNegativeButton;
    }

    public String getPhoneText() {
        return mPhoneText;
    }

    public String getPhoneTitle() {
        return mPhoneTitle;
    }

    public String getPositiveButton() {
        return mPositiveButton;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setNegativeButton(String negativeButton) {
        mNegativeButton = negativeButton;
    }

    public void setPhoneText(String phoneText) {
        mPhoneText = phoneText;
    }

    public void setPhoneTitle(String phoneTitle) {
        mPhoneTitle = phoneTitle;
    }

    public void setPositiveButton(String positiveButton) {
        mPositiveButton = positiveButton;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
