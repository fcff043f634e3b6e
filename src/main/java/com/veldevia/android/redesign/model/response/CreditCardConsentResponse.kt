/*
 * Carries a card consent answer whose fields Gson fills by their serialized names, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and CREATOR must keep
 * the same field order, because the parcel stores the three strings without keys.
 */
package com.veldevia.android.redesign.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import unnamed.ApiError

data class CreditCardConsentResponse(
    @SerializedName("status")             val status: String = "",
    @SerializedName("redirection_url")    val redirectionUrl: String = "",
    @SerializedName("pubnub_channel")     val pubnubChannel: String = ""
) : ApiError(), Parcelable {

    /**
     * The parcel holds no file descriptors, so this returns 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        dest.writeString(redirectionUrl)
        dest.writeString(pubnubChannel)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreditCardConsentResponse> =
            object : Parcelable.Creator<CreditCardConsentResponse> {
                // Reads status, redirection URL and channel in write order; a null string fails
                // the non-null assertion.
                override fun createFromParcel(parcel: Parcel): CreditCardConsentResponse =
                    CreditCardConsentResponse(
                        status         = parcel.readString()!!,
                        redirectionUrl = parcel.readString()!!,
                        pubnubChannel  = parcel.readString()!!,
                    )

                override fun newArray(size: Int): Array<CreditCardConsentResponse?> =
                    arrayOfNulls(size)
            }
    }
}
