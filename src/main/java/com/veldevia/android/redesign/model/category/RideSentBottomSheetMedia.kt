/*
 * Maps four JSON keys of a bottom sheet to strings and makes the result Parcelable. writeToParcel
 * writes the strings in constructor order, and createFromParcel reads them back in that same
 * order.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class RideSentBottomSheetMedia(
    @SerializedName("booking_tools") val bookingTools: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("close") val close: String = "",
    @SerializedName("tracker") val tracker: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the constructor parameter order that createFromParcel relies
        // on. For example, swapping title and close here would swap those two texts on the
        // receiving side.
        dest.writeString(this.bookingTools)
        dest.writeString(this.title)
        dest.writeString(this.close)
        dest.writeString(this.tracker)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RideSentBottomSheetMedia> = object : Parcelable.Creator<RideSentBottomSheetMedia> {
            // Each !! throws if a string read back is null.
            override fun createFromParcel(parcel: Parcel): RideSentBottomSheetMedia =
                RideSentBottomSheetMedia(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<RideSentBottomSheetMedia?> = arrayOfNulls(size)
        }
    }
}
