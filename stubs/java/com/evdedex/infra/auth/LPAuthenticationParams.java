/*
 * Stand-in for the authentication parameters of the EvdeDex in-app chat SDK (not served by any
 * registry): the auth key (the chat token the app fetched from its server) that the conversation
 * screen connects with. Travels in the conversation fragment's arguments as a Parcelable.
 */
package com.evdedex.infra.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class LPAuthenticationParams implements Parcelable {

    private String authKey;

    public LPAuthenticationParams() {
    }

    protected LPAuthenticationParams(Parcel in) {
        authKey = in.readString();
    }

    /** Sets the auth key; returns these parameters, for chained calls. */
    public LPAuthenticationParams setAuthKey(String authKey) {
        this.authKey = authKey;
        return this;
    }

    public String getAuthKey() {
        return authKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LPAuthenticationParams> CREATOR = new Creator<LPAuthenticationParams>() {
        @Override
        public LPAuthenticationParams createFromParcel(Parcel in) {
            return new LPAuthenticationParams(in);
        }

        @Override
        public LPAuthenticationParams[] newArray(int size) {
            return new LPAuthenticationParams[size];
        }
    };
}
