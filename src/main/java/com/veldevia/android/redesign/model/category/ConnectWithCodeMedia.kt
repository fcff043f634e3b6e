/*
 * Holds texts mapped from JSON keys by Gson for a code-based connection screen: a top-level title,
 * plus two nested groups for an unsupported area and an unsupported business area. Every property
 * is nullable, and each class can be passed as a Parcelable or as a Serializable. writeToParcel
 * and CREATOR.createFromParcel must agree on field order. Each nested group is stored behind an
 * int presence flag so that a missing group reads back as null.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConnectWithCodeMedia(
    @SerializedName("no_gps_title")
    val noGpsTitle: String? = null,
    @SerializedName("unsupported_area")
    val unsupportedArea: UnsupportedArea? = null,
    @SerializedName("unsupported_area_business")
    val unsupportedAreaBusiness: UnsupportedAreaBusiness? = null
) : Parcelable, Serializable {
    /**
     * Writes noGpsTitle, then the flag and body of unsupportedArea, then the flag and body of
     * unsupportedAreaBusiness; createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(noGpsTitle)
        // Each nested value is preceded by a presence flag (0 = null, 1 = present)
        if (unsupportedArea == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            unsupportedArea.writeToParcel(parcel, flags)
        }
        if (unsupportedAreaBusiness == null) {
            parcel.writeInt(0)
            // Returning here leaves the business flag as the last value written, and the reader
            // stops after reading 0.
            return
        }
        parcel.writeInt(1)
        unsupportedAreaBusiness.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectWithCodeMedia> {
        override fun createFromParcel(parcel: Parcel): ConnectWithCodeMedia {
            // Kotlin evaluates arguments left to right, so the reads follow the write order. For
            // example, a null area with a present business reads the string, then the int 0, then
            // the int 1, then two strings.
            return ConnectWithCodeMedia(
                parcel.readString(),
                if (parcel.readInt() == 0) null else UnsupportedArea.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) UnsupportedAreaBusiness.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ConnectWithCodeMedia?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Written and read as three nullable strings in the order mainCta, subtitle, title, so null
     * texts come back as null.
     */
    data class UnsupportedArea(
        @SerializedName("main_cta")
        val mainCta: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("title")
        val title: String? = null
    ) : Parcelable, Serializable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(mainCta)
            parcel.writeString(subtitle)
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads the three strings in the same order that writeToParcel writes them.
         */
        companion object CREATOR : Parcelable.Creator<UnsupportedArea> {
            override fun createFromParcel(parcel: Parcel): UnsupportedArea {
                return UnsupportedArea(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UnsupportedArea?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Stored as two nullable strings, subtitle then title, with no presence flags of its own.
     */
    data class UnsupportedAreaBusiness(
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("title")
        val title: String? = null
    ) : Parcelable, Serializable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(subtitle)
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UnsupportedAreaBusiness> {
            override fun createFromParcel(parcel: Parcel): UnsupportedAreaBusiness {
                // Arguments are read left to right: subtitle first, then title, mirroring
                // writeToParcel.
                return UnsupportedAreaBusiness(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<UnsupportedAreaBusiness?> {
                return arrayOfNulls(size)
            }
        }
    }

}
