/*
 * Holds three digital-wallet texts that Gson reads from the dotted keys in each @SerializedName.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class WalletStrings {
    @SerializedName("rider.order_confirmation.digital_wallet_validating_payment_loading")
    val validatingPaymentLoadingText: String = ""

    @SerializedName("rider.digital_wallet.google_pay_title")
    val googlePayTitle: String = ""

    @SerializedName("rider.digital_wallet.digital_wallets_title")
    val digitalWalletsTitle: String = ""
}
