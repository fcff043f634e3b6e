/*
 * Holds a nullable list of legal entries as a Parcelable, but neither writeToParcel nor the parcel
 * constructor touches legals, so an instance rebuilt from a parcel always has null legals.
 */
package com.veldevia.android.legacy.model.terms_and_condition

import android.os.Parcel
import android.os.Parcelable

class LegalAndPolicyTermsResponse() : Parcelable {
    var legals: List<Legal>? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegalAndPolicyTermsResponse> = object : Parcelable.Creator<LegalAndPolicyTermsResponse> {
            override fun createFromParcel(source: Parcel): LegalAndPolicyTermsResponse = LegalAndPolicyTermsResponse(source)
            override fun newArray(size: Int): Array<LegalAndPolicyTermsResponse?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads nothing from source, matching the empty writeToParcel.
     */
    constructor(source: Parcel) : this()
}
