/*
 * Carries the optional Google Pay response for a ride preauthorization, which Gson reads from the
 * "googlePay" field. Parceling writes an int flag, 0 for null and 1 for present, followed by the
 * nested response inline. createFromParcel checks that flag before handing off to
 * GooglePayResponse.CREATOR, which keeps the reader in step with the writer.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreauthorizationRide constructor(
    @SerializedName("googlePay") val googlePay: GooglePayResponse?,
): Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (googlePay == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            googlePay.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreauthorizationRide> = object : Parcelable.Creator<PreauthorizationRide> {
            override fun createFromParcel(parcel: Parcel): PreauthorizationRide {
                return PreauthorizationRide(googlePay = if (parcel.readInt() == 0) null else GooglePayResponse.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<PreauthorizationRide?> {
                return arrayOfNulls(size)
            }
        }
    }
}
