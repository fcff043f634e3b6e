/*
 * Wraps one total price value, kept as the string Gson reads from the "value" field, and parcels
 * it as a single string. CREATOR reads it back in one matching step, so a null value comes back as
 * null.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GooglePayTotalPrice constructor(
    @SerializedName("value") val value: String?
): Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GooglePayTotalPrice> = object : Parcelable.Creator<GooglePayTotalPrice> {
            override fun createFromParcel(parcel: Parcel): GooglePayTotalPrice {
                return GooglePayTotalPrice(parcel.readString())
            }

            override fun newArray(size: Int): Array<GooglePayTotalPrice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
