/*
 * Holds three texts, title, body and cta, which Gson maps from keys of the same names and which
 * default to empty strings. The object is written into a Parcel as three strings in declaration
 * order, and CREATOR rebuilds it by reading them back in that same order.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderForSomeoneElseLimitReachedBottomSheetMedia(
    @SerializedName("title")
    val title: String = "",
    
    @SerializedName("body")
    val body: String = "",
    
    @SerializedName("cta")
    val cta: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order title, body, cta must match createFromParcel below, because no field names or
     * counts are written and a mismatch swaps the texts silently.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(cta)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderForSomeoneElseLimitReachedBottomSheetMedia> {
            override fun createFromParcel(parcel: Parcel): OrderForSomeoneElseLimitReachedBottomSheetMedia {
                return OrderForSomeoneElseLimitReachedBottomSheetMedia(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<OrderForSomeoneElseLimitReachedBottomSheetMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}
