package unnamed

import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPay

/**
 * The card gateways the server offers for adding a card ("gateways" of the add-card prepare
 * response); a gateway the response leaves out stays null.
 */
class GatewayConfigs {

    private var paymentsOsConfig: PaymentsOsConfig? = null
    private var bridgerPayConfig: BridgerPay? = null

    val paymentsOs: PaymentsOsConfig?
        get() = paymentsOsConfig

    val bridgerPay: BridgerPay?
        get() = bridgerPayConfig

    fun setPaymentsOs(config: PaymentsOsConfig) {
        paymentsOsConfig = config
    }

    fun setBridgerPay(config: BridgerPay) {
        bridgerPayConfig = config
    }
}
