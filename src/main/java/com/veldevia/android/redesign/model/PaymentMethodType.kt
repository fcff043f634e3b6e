/*
 * Payment method kinds, read and written by name, with helpers that sort them into business and
 * private groups, give event labels and build them from a payment or a string. Four constants fall
 * in neither group: PAYMENT_METHOD_UNKNOWN, CREDIT_CARD_DRIVER, MANUAL and GUEST_CHECKOUT return
 * false from both isBusinessAccountMethod and isPrivateAccountMethod.
 */
package com.veldevia.android.redesign.model

import com.google.gson.annotations.SerializedName
import unnamed.AccountPayment
import unnamed.CashPayment
import unnamed.CreditCardPayment
import unnamed.GooglePayPayment
import unnamed.Payment2

enum class PaymentMethodType {
    @SerializedName("PAYMENT_METHOD_UNKNOWN")
    PAYMENT_METHOD_UNKNOWN,

    @SerializedName("CASH")
    CASH,

    @SerializedName("CREDIT_CARD_PRIVATE")
    CREDIT_CARD_PRIVATE,

    @SerializedName("CREDIT_CARD_EMPLOYEE")
    CREDIT_CARD_EMPLOYEE,

    @SerializedName("CREDIT_CARD_COMPANY")
    CREDIT_CARD_COMPANY,

    @SerializedName("CREDIT_CARD_DRIVER")
    CREDIT_CARD_DRIVER,

    @SerializedName("ACCOUNT")
    ACCOUNT,

    @SerializedName("MANUAL")
    MANUAL,

    @SerializedName("GUEST_CHECKOUT")
    GUEST_CHECKOUT,

    @SerializedName("APPLE_PAY_PRIVATE")
    APPLE_PAY_PRIVATE,

    @SerializedName("GOOGLE_PAY_PRIVATE")
    GOOGLE_PAY_PRIVATE;

    /**
     * The when lists every constant and has no else, so a new constant won't compile until it gets
     * a label here; five kinds give an empty label.
     */
    fun getPaymentMethodTypeStringForEvents(): String {
        return when (this) {
            CASH -> "cash"
            CREDIT_CARD_PRIVATE, CREDIT_CARD_EMPLOYEE, CREDIT_CARD_COMPANY -> "credit"
            APPLE_PAY_PRIVATE -> "apple_pay"
            GOOGLE_PAY_PRIVATE -> "google_pay"
            PAYMENT_METHOD_UNKNOWN, CREDIT_CARD_DRIVER, ACCOUNT, MANUAL, GUEST_CHECKOUT -> ""
        }
    }

    fun isBusinessAccountMethod(): Boolean {
        return when (this) {
            ACCOUNT, CREDIT_CARD_EMPLOYEE, CREDIT_CARD_COMPANY -> true
            else -> false
        }
    }

    fun isGooglePayPayment(): Boolean {
        return this == GOOGLE_PAY_PRIVATE
    }

    fun isPrivateAccountMethod(): Boolean {
        return when (this) {
            CASH, CREDIT_CARD_PRIVATE, APPLE_PAY_PRIVATE, GOOGLE_PAY_PRIVATE -> true
            else -> false
        }
    }

    companion object {
        /**
         * Never returns CREDIT_CARD_COMPANY: a business card gives CREDIT_CARD_EMPLOYEE, and a
         * payment of any type not matched here gives PAYMENT_METHOD_UNKNOWN.
         */
        fun fromPayment(payment: Payment2): PaymentMethodType {
            return when (payment) {
                is GooglePayPayment -> GOOGLE_PAY_PRIVATE
                is CashPayment -> CASH
                is AccountPayment -> ACCOUNT
                is CreditCardPayment -> {
                    if (payment.getCreditCard().isBusiness()) CREDIT_CARD_EMPLOYEE
                    else CREDIT_CARD_PRIVATE
                }
                else -> PAYMENT_METHOD_UNKNOWN
            }
        }

        /**
         * Matches the constant name, ignoring case, so "cash" gives CASH; null, empty or unknown
         * strings give PAYMENT_METHOD_UNKNOWN.
         */
        fun fromValue(value: String?): PaymentMethodType {
            return entries.firstOrNull {
                it.name.equals(
                    value,
                    ignoreCase = true
                )
            } ?: PAYMENT_METHOD_UNKNOWN
        }
    }
}
