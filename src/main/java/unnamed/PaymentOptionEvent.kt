package unnamed

import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick

/**
 * A tap on a payment option of the confirmation screen. A fake (silent) event still reaches the
 * click handling but doesn't refresh the payment options.
 */
class PaymentOptionEvent(
    private val fake: Boolean,
    private val click: PaymentOptionClick,
) {
    /** True for a fake event, which skips the payment options refresh. */
    fun isSilent(): Boolean = fake

    fun getClick(): PaymentOptionClick = click
}
