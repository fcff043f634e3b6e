package unnamed

import com.veldevia.android.redesign.model.paymentoptions.PaymentSheetState

/**
 * One account's section of the payment sheet: its title lines and one row per payment option
 * (the add-card row last), in the order PaymentOptionsUiFactory.buildPaymentSection adds them.
 */
class PaymentMethodsSection {
    var primaryText: String = ""
    var secondaryText: String = ""
    val paymentOptions: MutableList<PaymentSheetState> = mutableListOf()
}
