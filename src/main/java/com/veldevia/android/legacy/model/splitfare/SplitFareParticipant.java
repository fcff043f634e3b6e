/*
 * Holds one split-fare participant's invitation data (image URI and URL, phone, username,
 * invitation status and details, owner flag) as a serializable bean that setters fill and getters
 * read back.
 */
package com.veldevia.android.legacy.model.splitfare;

import android.text.TextUtils;

import java.io.Serializable;

public class SplitFareParticipant implements Serializable {

    private static final long serialVersionUID = -5850251849684050481L;

    private String mImageUri;

    private String mImageUrl;

    private String mInvitationStatus;

    private boolean isOwner;

    private String mPhone;

    private String mStatusDetails;

    private String mUsername;

    /**
     * Prefers the username and falls back to the phone when the username is null or empty, so a
     * participant known only by phone number still gets a label; the result is null only when both
     * are unset.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mUsername) ? mPhone : mUsername;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getInvitationStatus() {
        return mInvitationStatus;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getStatusDetails() {
        return mStatusDetails;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setImageUri(String mImageUri) {
        this.mImageUri = mImageUri;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setInvitationStatus(String mInvitationStatus) {
        this.mInvitationStatus = mInvitationStatus;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }


    public void setStatusDetails(String mStatusDetails) {
        this.mStatusDetails = mStatusDetails;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }
}
