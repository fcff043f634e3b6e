/*
 * A mutable holder for primary and secondary text, both starting empty, and an initially empty
 * list of PaymentSheetState.
 */
package unnamed

import com.veldevia.android.redesign.model.paymentoptions.PaymentSheetState

class PaymentOptionsState {
    var primaryText: String = ""
    var secondaryText: String = ""
    val paymentOptions: MutableList<PaymentSheetState> = arrayListOf()
}
