/*
 * Stand-in for the EvdeDex in-app chat SDK's welcome message (not served by any registry): the
 * text the conversation view opens with (null: none). ConversationViewParams carries it in a
 * Parcel.
 */
package com.evdedex.infra.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LPWelcomeMessage implements Parcelable {

    private final String welcomeMessage;

    public LPWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    protected LPWelcomeMessage(Parcel in) {
        welcomeMessage = in.readString();
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(welcomeMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LPWelcomeMessage> CREATOR = new Creator<LPWelcomeMessage>() {
        @Override
        public LPWelcomeMessage createFromParcel(Parcel in) {
            return new LPWelcomeMessage(in);
        }

        @Override
        public LPWelcomeMessage[] newArray(int size) {
            return new LPWelcomeMessage[size];
        }
    };
}
