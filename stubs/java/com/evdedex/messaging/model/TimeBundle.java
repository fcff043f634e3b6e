/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the agent's time to respond (days, hours, minutes) that the
 * SDK puts into its time-to-respond broadcast.
 */
package com.evdedex.messaging.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeBundle implements Parcelable {

    public int days;
    public int hours;
    public int minutes;

    public TimeBundle(int days, int hours, int minutes) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
    }

    protected TimeBundle(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days);
        dest.writeInt(hours);
        dest.writeInt(minutes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeBundle> CREATOR = new Creator<TimeBundle>() {
        @Override
        public TimeBundle createFromParcel(Parcel in) {
            return new TimeBundle(in);
        }

        @Override
        public TimeBundle[] newArray(int size) {
            return new TimeBundle[size];
        }
    };
}
