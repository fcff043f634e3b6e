/*
 * Maps seven JSON keys of a welcome bottom sheet to strings, each defaulting to empty when its key
 * is missing, and makes the object Parcelable. writeToParcel writes the fields in constructor
 * order and CREATOR rebuilds them by position. A field added to the constructor therefore needs
 * matching lines in both.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class WelcomeBottomSheetMedia(
    @SerializedName("body") val body: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("terms_label_new_w_link") val termsLabel: String = "",
    @SerializedName("not_now_button") private val notNowButton: String = "",
    @SerializedName("start_button") val startButton: String = "",
    @SerializedName("originator_body") val originatorBody: String = "",
    @SerializedName("originator_legal_note") val originatorLegalNote: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.body)
        dest.writeString(this.title)
        dest.writeString(this.termsLabel)
        // The private notNowButton is still written, so the reader's fourth slot lines up.
        dest.writeString(this.notNowButton)
        dest.writeString(this.startButton)
        dest.writeString(this.originatorBody)
        dest.writeString(this.originatorLegalNote)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelcomeBottomSheetMedia> =
            object : Parcelable.Creator<WelcomeBottomSheetMedia> {
                // Seven reads fill the seven parameters in declaration order, and any null read
                // throws through !!.
                override fun createFromParcel(parcel: Parcel): WelcomeBottomSheetMedia =
                    WelcomeBottomSheetMedia(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
                override fun newArray(size: Int): Array<WelcomeBottomSheetMedia?> =
                    arrayOfNulls(size)
            }
    }
}
