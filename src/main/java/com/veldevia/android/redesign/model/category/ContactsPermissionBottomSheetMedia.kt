/*
 * Holds four non-null texts mapped from JSON keys by Gson: body, title and two button labels. It
 * is passed as a Parcelable, writing and reading the strings in the same fixed order.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Texts shown on the contacts permission bottom sheet.
 */
data class ContactsPermissionBottomSheetMedia(
    @SerializedName("body")
    val body: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("grant_access_button")
    val grantAccessButton: String = "",
    @SerializedName("back_button")
    val backButton: String = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactsPermissionBottomSheetMedia> {
            // Reads body, title, grantAccessButton, backButton in write order; !! throws if any
            // string read is null.
            override fun createFromParcel(parcel: Parcel) = ContactsPermissionBottomSheetMedia(
                body = parcel.readString()!!,
                title = parcel.readString()!!,
                grantAccessButton = parcel.readString()!!,
                backButton = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<ContactsPermissionBottomSheetMedia?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The order must stay aligned with createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(body)
            writeString(title)
            writeString(grantAccessButton)
            writeString(backButton)
        }
    }
}
