/*
 * Holds a code and an optional expiry timestamp, parsed by Gson and passed between components as a
 * Parcelable. writeToParcel and CREATOR must stay in the same order: the code string, then a
 * presence flag, then the long only when expiresAt is set.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CodeInfo(

    @SerializedName("code")
    val code: String,

    @SerializedName("expires_at")
    val expiresAt: Long?,

    ) : Serializable, Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeInfo> = object : Parcelable.Creator<CodeInfo> {
            // Reads the code with !!, so a null string in that slot throws; the long is read only
            // after a nonzero flag.
            override fun createFromParcel(parcel: Parcel) =
                CodeInfo(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )

            override fun newArray(size: Int) = arrayOfNulls<CodeInfo>(size)
        }
    }


    fun hasValidCode(): Boolean = code.isNotNullOrBlank()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(code)
        // A long cannot carry null, so a 0/1 flag marks whether expiresAt follows.
        if (expiresAt == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(expiresAt)
        }
    }
}
