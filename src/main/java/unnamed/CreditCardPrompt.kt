/*
 * Builds the texts and event data for a prompt that asks the user to add a card or switch to one,
 * choosing wording by mandatory-card reason and by payment state. The companion factory reads the
 * texts from the booking state and derives one coverage flag. From that flag it picks the title,
 * button and subtitle, then pairs a category with an event type for the event data.
 */
package unnamed

import com.veldevia.android.redesign.model.MandatoryCreditCardType

/**
 * Immutable holder of the resolved strings. isSwitchToCard records which text set was chosen, and
 * addCardForEccCompanySubtitle is copied from the texts whatever the type or coverage.
 */
class CreditCardPrompt(
    val title: String,
    val subtitle: String,
    val positiveButtonText: String,
    val isSwitchToCard: Boolean,
    val eventsData: MandatoryCreditCardEventData,
    val addCardForEccCompanySubtitle: String,
) {
    companion object {
        /**
         * Returns null only for EMPTY_STATE. Example: FIXED_PRICE_WITH_CREDIT_CARD with no
         * coverage and isSelectedReady() false yields addCardTitle, addCardButton,
         * addCardFixedPriceSubtitle and event data ("fixed_price", "add_card").
         */
        fun create(
            type: MandatoryCreditCardType,
            categoryMedia: BookingState,
            account: PaymentSelectionState,
            userPaymentMethodData: UserPaymentMethodData,
        ): CreditCardPrompt? {
            // Declared without a value so that each branch of the later if/else assigns it exactly
            // once, which the compiler checks.
            val eventType: String
            return if (type == MandatoryCreditCardType.EMPTY_STATE) {
                null
            } else {
                val texts = categoryMedia.content.mandatoryCreditCardTexts
                // True only when hasCardsOfType(false) holds and either account check passes. This
                // one flag selects every switch-versus-add string below.
                val hasMandatoryCoverage = userPaymentMethodData.hasCardsOfType(false) && (account.isCreditCardValid() || account.isSelectedReady())
                val title = if (hasMandatoryCoverage) texts.switchToCardTitle else texts.addCardTitle
                val positiveButton = if (hasMandatoryCoverage) texts.switchToCardButton else texts.addCardButton
                // Each listed type gives a category that does not depend on coverage, while its
                // subtitle does. Any other type gets empty strings for both.
                val (subtitle, eventCategory) =
                    when (type) {
                        MandatoryCreditCardType.FUTURE_ORDER_WITH_CREDIT_CARD -> {
                            if (hasMandatoryCoverage) {
                                texts.switchToCardFutureOrderSubtitle to "future_order"
                            } else {
                                texts.addCardFutureOrderSubtitle to "future_order"
                            }
                        }

                        MandatoryCreditCardType.FIXED_PRICE_WITH_CREDIT_CARD -> {
                            if (hasMandatoryCoverage) {
                                texts.switchToCardFixedPriceSubtitle to "fixed_price"
                            } else {
                                texts.addCardFixedPriceSubtitle to "fixed_price"
                            }
                        }

                        MandatoryCreditCardType.OFSE_B2C_ORDER_WITH_CREDIT_CARD -> {
                            if (hasMandatoryCoverage) {
                                texts.switchToCardOfseSubtitle to "order_for_someone_else"
                            } else {
                                texts.addCardOfseSubtitle to "order_for_someone_else"
                            }
                        }

                        MandatoryCreditCardType.CLASS_PAYMENT_METHOD_IS_CREDIT_CARD -> {
                            if (hasMandatoryCoverage) {
                                texts.switchToCardClassPaymentMethodSubtitle to "class_payment_method"
                            } else {
                                texts.addCardClassPaymentMethodSubtitle to "class_payment_method"
                            }
                        }

                        else -> {
                            "" to ""
                        }
                    }
                // The _expired suffix depends on isSelectedReady() alone, so coverage false with
                // isSelectedReady() true gives "add_card_expired".
                if (hasMandatoryCoverage) {
                    eventType =
                        if (account.isSelectedReady()) {
                            "switch_card_expired"
                        } else {
                            "switch_card"
                        }
                } else {
                    eventType =
                        if (account.isSelectedReady()) {
                            "add_card_expired"
                        } else {
                            "add_card"
                        }
                }
                val events = MandatoryCreditCardEventData(eventCategory, eventType)
                CreditCardPrompt(
                    title = title,
                    subtitle = subtitle,
                    positiveButtonText = positiveButton,
                    isSwitchToCard = hasMandatoryCoverage,
                    eventsData = events,
                    addCardForEccCompanySubtitle = texts.addCardForEccCompanySubtitle,
                )
            }
        }
    }
}
