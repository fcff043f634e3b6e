/*
 * Models the outcomes of a payment choice as a sealed hierarchy: an account or payment option
 * selected, nothing selected, a request to add a card, and cancel, continue and change actions.
 * The state classes in this package hold these values as their selections, starting from
 * NoneSelected. Each subclass that carries data defines value equality over its constructor
 * values, so two separately built instances with equal contents compare equal. The object cases
 * are singletons and compare by identity.
 */
package com.veldevia.android.redesign.model.paymentoptions

import com.veldevia.android.legacy.model.Company
import unnamed.PaymentOption
import unnamed.PaymentSelectionState

sealed class PaymentSelection {

    /**
     * Returns true for NoneSelected and the three account or option variants. Returns false for
     * the add-card request and the cancel, continue and change actions; for example NoneSelected
     * gives true while CancelSelection gives false.
     */
    fun isAccountSelection() = this is PaymentAccountSelected || this is PrivateAccountSelectedWithOb || this is PaymentOptionSelected || this is NoneSelected

    object NoneSelected: PaymentSelection()

    class PrivateAccountSelectedWithOb(val account: PaymentSelectionState) : PaymentSelection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PrivateAccountSelectedWithOb) return false
            if (account != other.account) return false
            return true
        }

        override fun hashCode(): Int {
            return account.hashCode()
        }

        override fun toString(): String {
            return "OnPrivateAccountSelectedButHasOB(account=$account)"
        }
    }

    /**
     * paymentOption and company may be null here, and hashCode maps each null to 0. So with both
     * null, the hash is account.hashCode() * 31 * 31, that is times 961.
     */
    class PaymentAccountSelected(val account: PaymentSelectionState, val paymentOption: PaymentOption?, val company: Company?) :
        PaymentSelection(){

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PaymentAccountSelected) return false
            if (account != other.account) return false
            if (paymentOption != other.paymentOption) return false
            if (company != other.company) return false
            return true
        }

        override fun hashCode(): Int {
            var result = account.hashCode()
            result = 31 * result + (paymentOption?.hashCode() ?: 0)
            result = 31 * result + (company?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OnPaymentAccountSelected(account=$account, paymentOption=$paymentOption, company=$company)"
        }
    }

    /**
     * Matches PaymentAccountSelected except that paymentOption is required, so only company can be
     * null.
     */
    class PaymentOptionSelected(val account: PaymentSelectionState, val paymentOption: PaymentOption, val company: Company?) :
        PaymentSelection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PaymentOptionSelected) return false
            if (account != other.account) return false
            if (paymentOption != other.paymentOption) return false
            if (company != other.company) return false
            return true
        }

        override fun hashCode(): Int {
            var result = account.hashCode()
            result = 31 * result + paymentOption.hashCode()
            result = 31 * result + (company?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OnPaymentOptionSelected(account=$account, paymentOption=$paymentOption, company=$company)"
        }
    }

    class AddCreditCardClicked(val accountType: AccountType) :
        PaymentSelection() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddCreditCardClicked) return false
            return accountType == other.accountType
        }

        override fun hashCode(): Int {
            return accountType.hashCode()
        }

        /**
         * The toString labels use On-prefixed names that differ from the class names, so logs show
         * OnAddCreditCard rather than AddCreditCardClicked.
         */
        override fun toString(): String {
            return "OnAddCreditCard(accountType=$accountType)"
        }
    }

    object CancelSelection: PaymentSelection()

    object ContinueSelection: PaymentSelection()

    object ChangeSelection: PaymentSelection()
}
