package unnamed

import com.veldevia.android.redesign.model.paymentoptions.AccountType

/**
 * The private or business account an order is booked on, with the payment types its class allows
 * (1 cash, 2 account, 4 credit card) and the payment options offered for it.
 */
abstract class AccountData {

    abstract val accountType: AccountType

    var paymentOptions: PaymentOptionsList<PaymentOption> = PaymentOptionsList()

    private var types: IntArray = IntArray(0)

    fun setTypes(types: IntArray) {
        this.types = types.copyOf()
    }

    fun getTypes(): IntArray = types.copyOf()

    fun paymentOptions(): PaymentOptionsList<PaymentOption> = paymentOptions

    fun selectedPayment(): PaymentOption? = paymentOptions.selected()

    val paymentOption: PaymentOption?
        get() = selectedPayment()

    fun hasCreditCard(): Boolean = types.contains(PaymentOption.PAYMENT_TYPE_CREDIT_CARD)

    /** Google Pay is offered wherever a card may pay. */
    fun isWalletSupported(): Boolean = hasCreditCard()

    fun isCorporate(): Boolean = accountType == AccountType.BUSINESS

    /** The account may not pay: a business account whose budget is used up. */
    val isCardOwnerSelected: Boolean
        get() = (this as? BusinessAccount)?.isBudgetExceeded() == true

    /** The private account, paid by the rider, is the one selected. */
    val isCashPayment: Boolean
        get() = accountType == AccountType.PRIVATE

    /** The account has one of its payment options selected. */
    fun isSelectedTab(): Boolean = paymentOptions.selected() != null

    /** The selected payment option, null when none is selected. */
    fun getSelectedOption(): PaymentOption? = selectedPayment()

    /** A credit card is among the payment types the class allows. */
    fun hasCardType(): Boolean = hasCreditCard()

    /** The account offers at least one of the user's credit cards. */
    fun hasCreditCardOption(): Boolean = paymentOptions.any { it.isCreditCard }

    /** More than one payment option is offered, so the user can change it. */
    fun hasMultipleOptions(): Boolean = paymentOptions.size > 1

    /** The class allows exactly one payment type. */
    fun hasSingleType(): Boolean = types.size == 1

    /** The class allows the credit card and nothing else. */
    val isOnlyCardType: Boolean
        get() = hasSingleType() && hasCardType()

    /** Card-only, and every option offered is one of the user's credit cards (no wallet or account). */
    val isOnlyPlainCard: Boolean
        get() = isOnlyCardType && paymentOptions.all { it.isCreditCard }

    /** One of the offered credit cards can be chosen to pay now. */
    fun isCreditCardValid(): Boolean = paymentOptions.any { it.isSelectable() }

    /** The selected option is one of the user's credit cards (usable or not). */
    fun isSelectedReady(): Boolean = selectedPayment()?.isCreditCard == true
}
