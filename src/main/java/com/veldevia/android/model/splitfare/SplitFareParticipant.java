/*
 * Serializable record of one person in a split fare: phone, optional username, image URL and URI,
 * an owner flag, and a free-text invitation status with details. SplitFareParticipantsHolder reads
 * the status by comparing it case-insensitively against the listed status names, and reads the
 * phone and owner flag to look participants up.
 */
package com.veldevia.android.model.splitfare;

import android.text.TextUtils;

import java.io.Serializable;

public class SplitFareParticipant implements Serializable {

    /**
     * Fixed so instances serialized earlier still deserialize; changing it makes those streams
     * fail to load.
     */
    private static final long serialVersionUID = -5850251849684050481L;

    /**
     *  statuses:
     *  Created
     *  Approved
     *  Closed
     *  Invalid
     *  Pending
     *  Wait For Approval
     */

    private String mPhone;
    private String mUsername;
    private String mImageUrl;
    private String mImageUri;
    private boolean isOwner;
    /**
     * Plain string, may be null; a null status matches none of the status names the holder counts.
     */
    private String mInvitationStatus;
    private String mStatusDetails;

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getInvitationStatus() {
        return mInvitationStatus;
    }

    public void setInvitationStatus(String invitationStatus) {
        this.mInvitationStatus = invitationStatus;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        this.isOwner = owner;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    /**
     * Falls back to the phone when the username is null or empty, e.g. username "" and phone "555"
     * gives "555"; returns null only if both are null or the name is empty and the phone null.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mUsername) ? mPhone : mUsername;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String imageUri) {
        this.mImageUri = imageUri;
    }

    public void setStatusDetails(String statusDetails) {
        this.mStatusDetails = statusDetails;
    }

    public String getStatusDetails() {
        return mStatusDetails;
    }
}
