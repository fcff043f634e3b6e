/*
 * Holds the campaign, engagement, session, visitor, context and connector identifiers of an
 * engagement and moves them between Android components as a Parcelable. writeToParcel writes each
 * nullable Long id as a presence byte followed by its long value, then writes the four strings.
 * The Parcel constructor reads the same sequence back in the same order. Any change to one side
 * must be mirrored in the other, or every later field is read from the wrong position.
 */
package com.evdedex.infra;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * This class represents campaign information for engagements
 */
public class CampaignInfo implements Parcelable {

    public Long campaignId;
    public Long engagementId;
    public String sessionId;
    public String visitorId;
    public String contextId;
    public @Nullable String connectorId;

    public CampaignInfo(Parcel in) {
        // A 0 byte means the id was null when written, and no long follows; any other byte means
        // the next eight bytes are the id. Example: a campaignId of 42 is written as byte 1 then
        // long 42, while a null is written as byte 0 alone, so the next read is already the
        // engagement flag.
        if (in.readByte() == 0) {
            campaignId = null;
        } else {
            campaignId = in.readLong();
        }
        if (in.readByte() == 0) {
            engagementId = null;
        } else {
            engagementId = in.readLong();
        }
        // The strings are read in the order they were written. A string that was written as null
        // reads back as null.
        sessionId = in.readString();
        visitorId = in.readString();
        contextId = in.readString();
        connectorId = in.readString();
    }

    public Long getCampaignId() {
        return campaignId;
    }

    public String getContextId() {
        return contextId;
    }

    public Long getEngagementId() {
        return engagementId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    @Override
    public String toString() {
        return "CampaignInfo{" +
                "mCampaignId=" + campaignId +
                ", mEngagementId=" + engagementId +
                ", mSessionId=" + sessionId +
                ", mVisitorId=" + visitorId +
                ", mContextId=" + contextId +
                ", mConnectorId=" + connectorId +
                '}';
    }

    /**
     * @return always 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte is needed because writeLong takes a primitive long, and unboxing a null
        // Long would throw NullPointerException.
        if (campaignId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(campaignId);
        }
        if (engagementId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(engagementId);
        }
        dest.writeString(sessionId);
        dest.writeString(visitorId);
        dest.writeString(contextId);
        dest.writeString(connectorId);

    }

    /**
     * Android locates this static field by name when it recreates the object from a parcel. It
     * delegates to the Parcel constructor.
     */
    public static final Creator<CampaignInfo> CREATOR = new Creator<CampaignInfo>() {
        @Override
        public CampaignInfo createFromParcel(Parcel in) {
            return new CampaignInfo(in);
        }

        @Override
        public CampaignInfo[] newArray(int size) {
            return new CampaignInfo[size];
        }
    };
}
