/*
 * Gson-mapped payment extras: optional credit-card and Google Pay payloads, each null when its key
 * is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class AdditionalData2(
    @SerializedName("credit_card")
    val creditCards: CreditCards? = null,

    @SerializedName("google_pay")
    val googlePay: GooglePayData? = null
) {
    override fun toString(): String = "AdditionalData(creditCards=$creditCards, googlePay=$googlePay)"
}
