/*
 * Holds two texts, me and tooltip, plus a nested limit-reached sheet, and is filled by Gson and
 * copied through a Parcel. The nested sheet is written inline after the two strings and read back
 * by its own CREATOR, so the Parcel carries five strings in a row: me, tooltip, title, body, cta.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderForSomeoneElseOrderConfirmationMedia(
    @SerializedName("me")
    val me: String = "",
    
    @SerializedName("tooltip")
    val tooltip: String = "",
    
    @SerializedName("limit_reached_bottom_sheet")
    val limitReachedBottomSheetMedia: OrderForSomeoneElseLimitReachedBottomSheetMedia =
        OrderForSomeoneElseLimitReachedBottomSheetMedia(),
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(me)
        dest.writeString(tooltip)
        limitReachedBottomSheetMedia.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderForSomeoneElseOrderConfirmationMedia> {
            override fun createFromParcel(parcel: Parcel): OrderForSomeoneElseOrderConfirmationMedia {
                // Reads me and tooltip first, then hands the Parcel to the nested creator, which
                // consumes the remaining three strings.
                return OrderForSomeoneElseOrderConfirmationMedia(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    OrderForSomeoneElseLimitReachedBottomSheetMedia.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<OrderForSomeoneElseOrderConfirmationMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}
