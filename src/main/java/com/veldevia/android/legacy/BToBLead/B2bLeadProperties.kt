/*
 * Holds the seven nullable text fields of a business lead and makes them Parcelable so they can be
 * passed as an Intent extra. The Parcel constructor and writeToParcel must handle the fields in
 * the same order.
 */
package com.veldevia.android.legacy.BToBLead

import android.os.Parcel
import android.os.Parcelable

data class B2bLeadProperties(var name : String?,var email: String?,var phone: String?,var company: String?,var size: String?,var city: String?, var leadSource : String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the seven strings in declaration order; a null written by writeToParcel comes back as
     * null.
     */
    constructor(parcel: Parcel): this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()) {
    }

    // Write order must match the read order of the Parcel constructor
    override fun writeToParcel(parcel: Parcel, flags: Int)  {
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(company)
        parcel.writeString(size)
        parcel.writeString(city)
        parcel.writeString(leadSource)
    }

    companion object {
        /**
         * Exposed as a static field so the Android framework can find CREATOR when it unparcels
         * the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<B2bLeadProperties> = ParcelCreator()
    }

    internal class ParcelCreator : Parcelable.Creator<B2bLeadProperties> {

        override fun createFromParcel(parcel: Parcel): B2bLeadProperties {
            return B2bLeadProperties(parcel)
        }

        override fun newArray(size: Int): Array<B2bLeadProperties?> {
            return arrayOfNulls(size)
        }
    }

}
