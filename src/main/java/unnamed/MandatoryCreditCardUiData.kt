package unnamed

import com.veldevia.android.redesign.model.MandatoryCreditCardType

/**
 * The texts and the analytics keys of the pop-up shown when the order needs a payment card. With
 * a card of the account's kind on file the pop-up offers to switch to it, else to add one.
 */
class MandatoryCreditCardUiData private constructor(
    private val title: String,
    private val message: String,
    private val eccMessage: String,
    private val positiveText: String,
    private val hasCreditCard: Boolean,
    private val analytics: AnalyticsKeys,
    val popup: Popup,
    val card: Card,
) {
    /** The screen name the mandatory-card analytics events are sent with. */
    class AnalyticsKeys(private val screen: String) {
        fun screen(): String = screen
    }

    /** The pop-up as the credit-card pop-up events name it: id is the screen, name its title. */
    class Popup(val id: String, val name: String)

    /** The card requirement as the order-flow trackers name it: id is the screen, type the requirement. */
    class Card(val id: String, val type: String)

    fun title(): String = title
    fun message(): String = message
    fun eccMessage(): String = eccMessage
    fun positiveText(): String = positiveText
    fun hasCreditCard(): Boolean = hasCreditCard
    fun analytics(): AnalyticsKeys = analytics

    companion object {
        /**
         * Returns null for EMPTY_STATE, where no card is required and no pop-up is shown.
         */
        fun create(
            type: MandatoryCreditCardType,
            categoryMedia: CategoryMedia,
            account: AccountData,
            userPaymentMethodData: UserPaymentMethodData,
        ): MandatoryCreditCardUiData? {
            val strings = categoryMedia.bookingStrings().mandatoryCreditCard
            val hasCard = userPaymentMethodData.hasCardsOfType(account.isCorporate())
            val screen = when (type) {
                MandatoryCreditCardType.EMPTY_STATE -> return null
                MandatoryCreditCardType.FUTURE_ORDER_WITH_CREDIT_CARD -> "future_order"
                MandatoryCreditCardType.FIXED_PRICE_WITH_CREDIT_CARD -> "fixed_price"
                MandatoryCreditCardType.CLASS_PAYMENT_METHOD_IS_CREDIT_CARD -> "class_payment_method"
                MandatoryCreditCardType.OFSE_B2C_ORDER_WITH_CREDIT_CARD -> "ofse"
            }
            val message = when (type) {
                MandatoryCreditCardType.FUTURE_ORDER_WITH_CREDIT_CARD ->
                    if (hasCard) strings.switchToCardFutureOrderSubtitle else strings.addCardFutureOrderSubtitle
                MandatoryCreditCardType.FIXED_PRICE_WITH_CREDIT_CARD ->
                    if (hasCard) strings.switchToCardFixedPriceSubtitle else strings.addCardFixedPriceSubtitle
                MandatoryCreditCardType.CLASS_PAYMENT_METHOD_IS_CREDIT_CARD ->
                    if (hasCard) strings.switchToCardClassPaymentMethodSubtitle else strings.addCardClassPaymentMethodSubtitle
                else -> if (hasCard) strings.switchToCardOfseSubtitle else strings.addCardOfseSubtitle
            }
            val title = if (hasCard) strings.switchToCardTitle else strings.addCardTitle
            return MandatoryCreditCardUiData(
                title = title,
                message = message,
                eccMessage = strings.addCardForEccCompanySubtitle,
                positiveText = if (hasCard) strings.switchToCardButton else strings.addCardButton,
                hasCreditCard = hasCard,
                analytics = AnalyticsKeys(screen),
                popup = Popup(screen, title),
                card = Card(screen, type.name),
            )
        }
    }
}
