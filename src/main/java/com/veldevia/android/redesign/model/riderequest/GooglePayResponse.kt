/*
 * Holds Google Pay payment settings that Gson reads from JSON under the annotated field names, and
 * lets the whole object travel in an Android Parcel along with its display items and total price.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order,
 * because a Parcel carries no field names. Each nullable nested value goes behind an int flag: 0
 * for null and 1 for present.
 */
package com.veldevia.android.redesign.model.riderequest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class GooglePayResponse constructor(
    @SerializedName("allowedCardNetworks") val allowedCardNetworks: String?,
    @SerializedName("countryCode") val countryCode: String?,
    @SerializedName("currencyCode") val currencyCode: String?,
    @SerializedName("displayItems") val displayItems: List<GooglePayDisplayItem>?,
    @SerializedName("gateway") val gateway: String?,
    @SerializedName("gatewayMerchantId") val gatewayMerchantId: String?,
    @SerializedName("merchantName") val merchantName: String?,
    @SerializedName("merchantId") val merchantId: String?,
    @SerializedName("totalPrice") val totalPrice: GooglePayTotalPrice?,
    @SerializedName("totalPriceLabel") val totalPriceLabel: String?,
    @SerializedName("totalPriceStatus") val totalPriceStatus: String?
): Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly because Parcel.writeString accepts null. Nested objects call
     * their own writeToParcel, so their data sits inline in this parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(allowedCardNetworks)
        dest.writeString(countryCode)
        dest.writeString(currencyCode)
        if (displayItems == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The flag is followed by the item count and then each item, so two items give the
            // sequence 1, 2, item, item.
            dest.writeInt(displayItems.size)
            for (d in displayItems) {
                d.writeToParcel(dest, flags)
            }
        }
        dest.writeString(gateway)
        dest.writeString(gatewayMerchantId)
        dest.writeString(merchantName)
        dest.writeString(merchantId)
        // The total price uses the same flag scheme, and the reader checks that flag before
        // calling GooglePayTotalPrice.CREATOR.
        if (totalPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            totalPrice.writeToParcel(dest, flags)
        }
        dest.writeString(totalPriceLabel)
        dest.writeString(totalPriceStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GooglePayResponse> = object : Parcelable.Creator<GooglePayResponse> {
            override fun createFromParcel(parcel: Parcel): GooglePayResponse {
                return GooglePayResponse(
                    allowedCardNetworks = parcel.readString(),
                    countryCode = parcel.readString(),
                    currencyCode = parcel.readString(),
                    displayItems = if (parcel.readInt() == 0) null else ArrayList<GooglePayDisplayItem>().apply {
                        // The count is read once, when the range is built and before any item is
                        // read, which matches the write order of count and then items.
                        for (i in 0..<parcel.readInt()) {
                            add(GooglePayDisplayItem.CREATOR.createFromParcel(parcel))
                        }
                    },
                    gateway = parcel.readString(),
                    gatewayMerchantId = parcel.readString(),
                    merchantName = parcel.readString(),
                    merchantId = parcel.readString(),
                    totalPrice = if (parcel.readInt() == 0) null else GooglePayTotalPrice.CREATOR.createFromParcel(parcel),
                    totalPriceLabel = parcel.readString(),
                    totalPriceStatus = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<GooglePayResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
