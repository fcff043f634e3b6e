/*
 * Holds eight non-null texts mapped from JSON keys by Gson, covering headers, titles, toggle
 * labels and button labels for pickup and dropoff contact details. It is passed between components
 * as a Parcelable. writeToParcel writes the eight strings in declared order, and CREATOR reads
 * them back in that same order.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Texts shown on the contact details screen.
 */
data class ContactDetailsScreenMedia(
    @SerializedName("header_pickup")
    val pickupHeader: String = "",
    @SerializedName("header_dropoff")
    val dropoffHeader: String= "",
    @SerializedName("title_pickup")
    val pickupTitle: String = "",
    @SerializedName("title_dropoff")
    val dropoffTitle: String = "",
    @SerializedName("toggle_someone_else")
    val toggleTitleSomeoneElse: String = "",
    @SerializedName("toggle_me")
    val toggleTitleMe: String = "",
    @SerializedName("open_contact_list")
    val openContactListButton: String = "",
    @SerializedName("main_cta")
    val mainButton: String = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactDetailsScreenMedia> {
            // Each read is forced non-null with !!, so a null string in the parcel throws
            // NullPointerException. Parcels written by writeToParcel here hold the non-null
            // properties, so they read back intact.
            override fun createFromParcel(parcel: Parcel) = ContactDetailsScreenMedia(
                pickupHeader = parcel.readString()!!,
                dropoffHeader = parcel.readString()!!,
                pickupTitle = parcel.readString()!!,
                dropoffTitle = parcel.readString()!!,
                toggleTitleSomeoneElse = parcel.readString()!!,
                toggleTitleMe = parcel.readString()!!,
                openContactListButton = parcel.readString()!!,
                mainButton = parcel.readString()!!
            )

            // Returns an array of nulls for the framework to fill when unparcelling arrays.
            override fun newArray(size: Int): Array<ContactDetailsScreenMedia?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel position by position; moving one field in only
     * one place would shift every following text into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(pickupHeader)
            writeString(dropoffHeader)
            writeString(pickupTitle)
            writeString(dropoffTitle)
            writeString(toggleTitleSomeoneElse)
            writeString(toggleTitleMe)
            writeString(openContactListButton)
            writeString(mainButton)
        }
    }
}
