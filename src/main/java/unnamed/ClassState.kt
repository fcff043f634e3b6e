package unnamed

import com.veldevia.android.redesign.model.OrderState

/**
 * A change of the order's class asked for by a screen: a class picked by id, a priced class chosen
 * on the price breakdown, an account or payment switch, or an extra field filled in. The order
 * state manager turns each into a [ClassTrigger] and applies it to the current [OrderState].
 */
sealed class ClassState {

    /** Another version's ready flag; nothing in this tree's class triggers sets it. */
    val isReady: Boolean
        get() = false

    /** Nothing has been asked for yet. */
    data object Default : ClassState()

    /**
     * A class chosen by id for the private or business account, or a whole priced selection from
     * the price breakdown ([priced]), or a counter field set on the selected class ([formField]).
     */
    class Selected private constructor(
        val classId: Int?,
        val isBusiness: Boolean,
        val isReturn: Boolean,
        val priced: OrderState.Data?,
        val formField: FormField?,
    ) : ClassState() {

        constructor(classId: Int, isBusiness: Boolean, isReturn: Boolean = false) :
            this(classId, isBusiness, isReturn, null, null)

        constructor(priced: OrderState.Data) :
            this(priced.selectedClass.carClass.id, false, false, priced, null)

        constructor(formField: FormField) : this(null, false, false, null, formField)

        /** The selected class of a priced selection. */
        val classSelection: CarClassSelection?
            get() = priced?.selectedClass

        /** The extra fields of a priced selection. */
        val additionalFields: VisibleFieldsSource?
            get() = priced?.additionalFieldAdded

        override fun toString(): String =
            "Selected(classId=$classId, isBusiness=$isBusiness, isReturn=$isReturn, priced=${priced != null}, formField=$formField)"
    }

    /** The account switcher chose [account]; [fromSwitcher] is true when the home switcher did. */
    data class AccountSelected(val account: AccountData, val fromSwitcher: Boolean) : ClassState()

    /** The payment sheet chose [account]. */
    data class SelectedAccount(val account: AccountData, val fromSwitcher: Boolean) : ClassState()

    /** A payment option chosen together with an account. */
    data class PaymentOptionSelected(
        val paymentOption: PaymentOption,
        val userPaymentMethodData: UserPaymentMethodData,
    ) : ClassState()

    /** A payment option chosen on the payment sheet. */
    data class SelectedPayment(
        val paymentOption: PaymentOption,
        val userPaymentMethodData: UserPaymentMethodData,
    ) : ClassState()

    /** A payment option chosen on the payment options screen. */
    data class PaymentMethodSelected(
        val paymentOption: PaymentOption,
        val userPaymentMethodData: UserPaymentMethodData,
    ) : ClassState()

    /** An extra field value entered on the additional fields screen. */
    data class Field(val field: AdditionalFieldSelection) : ClassState()

    /** A counter field changed on the counter picker. */
    data class UpdateField(val formField: FormField) : ClassState()
}
