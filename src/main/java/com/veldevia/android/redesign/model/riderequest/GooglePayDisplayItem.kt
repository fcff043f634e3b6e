/*
 * Describes one display line for a Google Pay request, with optional amount, label, status and
 * type, filled by Gson and passed as a Parcelable. Writing and reading use the same order. First
 * comes a 0/1 flag for the amount, then the nested GooglePayTotalPrice through its own
 * writeToParcel when present, then label, status and type as strings. Changing the order in only
 * one place breaks the round trip.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GooglePayDisplayItem(

    @SerializedName("amount")
    val amount: GooglePayTotalPrice?,

    @SerializedName("label")
    val label: String?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("type")
    val type: String?,

    ) : Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GooglePayDisplayItem> = object : Parcelable.Creator<GooglePayDisplayItem> {
            // A zero flag gives a null amount and skips the nested read. Otherwise
            // GooglePayTotalPrice.CREATOR takes its own fields from the same parcel before the
            // three strings.
            override fun createFromParcel(parcel: Parcel) =
                GooglePayDisplayItem(
                    if (parcel.readInt() == 0) null else GooglePayTotalPrice.CREATOR.createFromParcel(
                        parcel
                    ),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int) = arrayOfNulls<GooglePayDisplayItem>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.run {
            // The flag goes first so createFromParcel knows whether nested price fields follow.
            if (amount == null)
                writeInt(0)
            else {
                writeInt(1)
                amount.writeToParcel(dest, flags)
            }
            writeString(label)
            writeString(status)
            writeString(type)
        }
    }
}
