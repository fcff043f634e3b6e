/*
 * Models the payment choices a user can hold as a closed set of subclasses, each fixing its type,
 * business flag, default flag and system name at construction. Card payments also carry card and
 * employee details and can be turned into the CreditCard model.
 */
package unnamed

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.model.PaymentMethodType

sealed class PaymentMethod2(
    val type: PaymentMethodType,
    val isBusiness: Boolean,
    val isDefault: Boolean,
    val systemName: String
) {
    class Cash : PaymentMethod2(
        type = PaymentMethodType.CASH,
        isBusiness = false,
        isDefault = false,
        systemName = "cash"
    )

    class UnknownPayment : PaymentMethod2(
        type = PaymentMethodType.PAYMENT_METHOD_UNKNOWN,
        isBusiness = false,
        isDefault = false,
        systemName = ""
    )

    /**
     * Shares the system name voucher with VoucherAccount, so only type tells the two apart.
     */
    class CompanyCreditCardVoucher(isDefault: Boolean) : PaymentMethod2(
        type = PaymentMethodType.CREDIT_CARD_COMPANY,
        isBusiness = true,
        isDefault = isDefault,
        systemName = "voucher"
    )

    class VoucherAccount(isDefault: Boolean) : PaymentMethod2(
        type = PaymentMethodType.ACCOUNT,
        isBusiness = true,
        isDefault = isDefault,
        systemName = "voucher"
    )

    /**
     * isBusiness is derived rather than passed: it is true only when type is CREDIT_CARD_EMPLOYEE,
     * so CREDIT_CARD_COMPANY gives false.
     */
    class CreditCardPayment(
        type: PaymentMethodType,
        isDefault: Boolean,
        systemName: String,
        val card: CardDetails,
        val employeeData: EmployeeData?
    ) : PaymentMethod2(
        type = type,
        isBusiness = type == PaymentMethodType.CREDIT_CARD_EMPLOYEE,
        isDefault = isDefault,
        systemName = systemName
    ) {
        /**
         * Builds a new CreditCard by copying card fields; employeeUuid stays null when
         * employeeData is null.
         */
        fun toCreditCard(): CreditCard {
            return CreditCard().apply {
                this.cardId = card.cardId
                this.cardNumber = card.cardNumber
                this.cardType = card.cardType
                this.expirationDate = card.expirationDate
                this.isCorporate = card.corporate
                this.employeeUuid = employeeData?.employeeUuid
                this.isConsentRequired = card.consentRequired
                // The qualified receiver is needed because, inside apply, the bare name would
                // resolve to the CreditCard's own isBusiness.
                this.isBusiness = this@CreditCardPayment.isBusiness
            }
        }

        override fun toString(): String =
            "CreditCard(type=$type, isBusiness=$isBusiness, isDefault=$isDefault, systemName='$systemName', card=$card, employeeData=$employeeData)"
    }

    /**
     * Always private and never default, whatever data holds.
     */
    class GooglePayPayment(val data: GooglePayData) : PaymentMethod2(
        type = PaymentMethodType.GOOGLE_PAY_PRIVATE,
        isBusiness = false,
        isDefault = false,
        systemName = "credit_card"
    )
}
