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

    /** The business (card owner's) account is the one selected. */
    val isCardOwnerSelected: Boolean
        get() = isCorporate()

    /** The private account, paid by the rider, is the one selected. */
    val isCashPayment: Boolean
        get() = accountType == AccountType.PRIVATE

    /** The account has one of its payment options selected. */
    fun isSelectedTab(): Boolean = paymentOptions.selected() != null
}
