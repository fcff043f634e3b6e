/*
 * Carries a conversation id and an optional close reason between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order. The close
 * reason travels as its enum ordinal, or as -1 when it is absent.
 */
package com.evdedex.api.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.api.response.types.CloseReason;

public class LPConversationData implements Parcelable {

    public String conversationId;
    /**
     * Stays null until setCloseReason is called or a parcel carries a non-negative ordinal.
     */
    public CloseReason closeReason;

    public LPConversationData(String conversationId) {
        this.conversationId = conversationId;
    }

    public CloseReason getCloseReason() {
        return closeReason;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The write order must match the Parcel constructor: conversationId first, then the close
        // reason as an ordinal, or -1 when no close reason is set.
        parcel.writeString(conversationId);
        parcel.writeInt(closeReason == null ? -1 : closeReason.ordinal());
    }

    public void setCloseReason(CloseReason closeReason) {
        this.closeReason = closeReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LPConversationData> CREATOR = new Parcelable.Creator<LPConversationData>() {
        @Override
        public LPConversationData createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new LPConversationData(parcel);
        }

        @Override
        public LPConversationData[] newArray(int size) {
            return new LPConversationData[size];
        }
    };

    public LPConversationData(Parcel in) {
        conversationId = in.readString();
        int reasonOrdinal = in.readInt();
        // The -1 sentinel maps back to null. Any other value indexes CloseReason.values(), so both
        // ends need the same CloseReason constant order, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        closeReason = reasonOrdinal == -1 ? null : CloseReason.values()[reasonOrdinal];
    }
}
