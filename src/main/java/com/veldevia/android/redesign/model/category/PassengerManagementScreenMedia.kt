/*
 * Holds the text strings for the passenger-choosing screen. Gson fills them from JSON through the
 * @SerializedName keys, and the object travels between Android components as a Parcelable. Every
 * field defaults to an empty string, so a key missing from the JSON leaves that text blank.
 * writeToParcel and CREATOR.createFromParcel work as a pair: the first writes the fourteen strings
 * in constructor order, and the second reads them back by position into the constructor, so both
 * must change together.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
data class PassengerManagementScreenMedia(
    @SerializedName("me") val me: String = "",
    @SerializedName("multiple_numbers_button") val multipleNumbersBackButton: String = "",
    @SerializedName("multiple_numbers_title") val multipleNumbersTitle: String = "",
    @SerializedName("recent_passengers_label") val recentPassengersTitle: String = "",
    @SerializedName("search_hint") val searchPassengerHint: String = "",
    @SerializedName("title") val choosePassengerTitle: String = "",
    @SerializedName("no_contacts_found") private val noContactsFoundLabel: String = "",
    @SerializedName("default_user") private val defaultUserLabel: String = "",
    @SerializedName("all_contacts_label") val allContactsLabel: String = "",
    @SerializedName("add_a_number_button") val addNewContactButton: String = "",
    @SerializedName("pickup_contact_title") val pickupContactTitle: String = "",
    @SerializedName("drop_off_contact_title") val dropoffContactTitle: String = "",
    @SerializedName("originator_title_pickup") val originatorTitlePickup: String = "",
    @SerializedName("originator_title_drop_off") val originatorTitleDropoff: String = ""
) : Parcelable {
    /**
     * Zero says the written contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order is the wire format. Swapping two of these lines would make createFromParcel
        // put each string into its neighbour's field.
        dest.writeString(this.me)
        dest.writeString(this.multipleNumbersBackButton)
        dest.writeString(this.multipleNumbersTitle)
        dest.writeString(this.recentPassengersTitle)
        dest.writeString(this.searchPassengerHint)
        dest.writeString(this.choosePassengerTitle)
        dest.writeString(this.noContactsFoundLabel)
        dest.writeString(this.defaultUserLabel)
        dest.writeString(this.allContactsLabel)
        dest.writeString(this.addNewContactButton)
        dest.writeString(this.pickupContactTitle)
        dest.writeString(this.dropoffContactTitle)
        dest.writeString(this.originatorTitlePickup)
        dest.writeString(this.originatorTitleDropoff)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PassengerManagementScreenMedia> = object :
            Parcelable.Creator<PassengerManagementScreenMedia> {
            // Reads the fourteen strings back in the order they were written. Each !! makes a null
            // read throw NullPointerException instead of building an object with a null field.
            override fun createFromParcel(parcel: Parcel): PassengerManagementScreenMedia =
                PassengerManagementScreenMedia(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<PassengerManagementScreenMedia?> =
                arrayOfNulls(size)
        }
    }
}
