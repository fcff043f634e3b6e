package unnamed

import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick

/**
 * A tap on the payment switcher: the option it stands for, and whether the opened payment list
 * should start scrolled to the top.
 */
data class PaymentOptionClickEvent(
    val shouldScrollToTop: Boolean,
    val selected: PaymentOptionClick,
)
