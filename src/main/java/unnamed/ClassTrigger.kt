package unnamed

import com.veldevia.android.redesign.model.OrderState
import unnamed.ResponseState as AggregatedData

/**
 * What the order state manager applies to the current [OrderState] to get the next one: a new
 * aggregated response, an account, payment or class change, an extra field, clearing the extra
 * fields, a reset, or a whole priced selection taken as it is. Screens ask for a change with a
 * [ClassState]; [from] turns that request into the trigger the manager applies.
 */
sealed class ClassTrigger {

    /** The classes of a new aggregated response, with the user's payment data. */
    data class AggregatedUpdate(
        val classes: AggregatedData,
        val userPaymentMethodData: UserPaymentMethodData,
        val resetAdditionalFields: Boolean,
        val isObAndBusinessUserWithoutGrace: Boolean,
    ) : ClassTrigger()

    data class AccountUpdate(val account: AccountData) : ClassTrigger()

    /** A payment option chosen, with the payment data it was chosen from ([source]). */
    data class PaymentUpdate(
        val payment: PaymentOption,
        val source: UserPaymentMethodData,
    ) : ClassTrigger()

    data class ClassChangeUpdate(
        val classId: Int,
        val isBusiness: Boolean,
        val isReturn: Boolean,
    ) : ClassTrigger()

    data class ExtraFieldAdded(val field: AdditionalFieldSelection) : ClassTrigger()

    data object ClearExtraFields : ClassTrigger()

    /** Resets the class state (the common data is kept). */
    data object Empty : ClassTrigger()

    /** A priced selection from the price breakdown, which replaces the class state as it is. */
    data class PriceOptionSelected(val classState: OrderState) : ClassTrigger()

    companion object {
        /**
         * The trigger a screen's request stands for; a counter field (from the drawer's picker or
         * the wizard's counter screen) is the selected class's counter value.
         */
        fun from(state: ClassState): ClassTrigger? = when (state) {
            is ClassState.Default -> Empty
            is ClassState.Selected -> when {
                state.priced != null -> PriceOptionSelected(state.priced)
                state.classId != null -> ClassChangeUpdate(state.classId, state.isBusiness, state.isReturn)
                else -> state.formField?.let { counter(it) }
            }
            is ClassState.AccountSelected -> AccountUpdate(state.account)
            is ClassState.SelectedAccount -> AccountUpdate(state.account)
            is ClassState.PaymentOptionSelected -> PaymentUpdate(state.paymentOption, state.userPaymentMethodData)
            is ClassState.SelectedPayment -> PaymentUpdate(state.paymentOption, state.userPaymentMethodData)
            is ClassState.PaymentMethodSelected -> PaymentUpdate(state.paymentOption, state.userPaymentMethodData)
            is ClassState.Field -> ExtraFieldAdded(state.field)
            is ClassState.UpdateField -> counter(state.formField)
        }

        private fun counter(field: FormField): ClassTrigger = when (field) {
            is FormField.FieldsCounter -> ExtraFieldAdded(AdditionalFieldSelection.OtherField(field.name, field.value))
        }
    }
}
