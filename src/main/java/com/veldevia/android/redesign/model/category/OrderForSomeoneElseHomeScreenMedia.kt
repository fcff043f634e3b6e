/*
 * Holds two bubble texts that Gson maps from the JSON keys shown, each defaulting to an empty
 * string, and copies them through a Parcel by hand. writeToParcel and CREATOR must agree on field
 * order: activeRideBubble first, then activeRidesBubble.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderForSomeoneElseHomeScreenMedia(
    @SerializedName("active_ride_bubble")
    val activeRideBubble: String = "",
    
    @SerializedName("active_rides_bubble")
    val activeRidesBubble: String = "",
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(activeRideBubble)
        dest.writeString(activeRidesBubble)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderForSomeoneElseHomeScreenMedia> {
            // Reads both strings in the order writeToParcel wrote them, and asserts each one with
            // !! because the constructor takes non-null values.
            override fun createFromParcel(parcel: Parcel): OrderForSomeoneElseHomeScreenMedia {
                return OrderForSomeoneElseHomeScreenMedia(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<OrderForSomeoneElseHomeScreenMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}
