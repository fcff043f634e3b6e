/*
 * Pairs a user with raw payment-method records named for Gson and turns them into PaymentMethod2
 * entries on demand. parsePaymentMethods rebuilds the list on every call, so filterByType and
 * getCreditCards each parse again. equals compares the user and the raw list, while hashCode
 * depends only on the class.
 */
package unnamed

import com.veldevia.android.redesign.model.PaymentMethodType
import com.google.gson.annotations.SerializedName

class PaymentMethodListItem(
    @SerializedName("user") val user: User,
    @SerializedName("payment_methods") var paymentMethods: List<PaymentMethod>
) {
    companion object

    /**
     * Maps each record by getType(): cash, account and company card records give one entry each,
     * and private or employee card records give one entry per stored card. A record with three
     * cards yields three entries, and one with no card data yields none.
     */
    fun parsePaymentMethods(): List<PaymentMethod2> {
        val paymentMethods = arrayListOf<PaymentMethod2>()
        this.paymentMethods.forEach { method ->
            try {
                when (method.getType()) {
                    PaymentMethodType.CASH -> {
                        val cash = PaymentMethod2.Cash()
                        paymentMethods.add(cash)
                    }

                    PaymentMethodType.GOOGLE_PAY_PRIVATE -> {
                        // Nothing is added when the additional data or its googlePay part is null.
                        method.getAdditionalData()?.googlePay?.let { googlePay ->
                            val gol = PaymentMethod2.GooglePayPayment(googlePay)
                            paymentMethods.add(gol)
                        }
                    }

                    PaymentMethodType.ACCOUNT -> {
                        val vaccount = PaymentMethod2.VoucherAccount(method.isDefault)
                        paymentMethods.add(vaccount)
                    }

                    PaymentMethodType.CREDIT_CARD_COMPANY -> {
                        val cvoucher =
                            PaymentMethod2.CompanyCreditCardVoucher(method.isDefault)
                        paymentMethods.add(cvoucher)
                    }

                    PaymentMethodType.CREDIT_CARD_PRIVATE, PaymentMethodType.CREDIT_CARD_EMPLOYEE -> {
                        // Every stored card becomes an entry of its own
                        method.getAdditionalData()?.creditCards?.cards?.forEach { card ->
                            val ccPayment = PaymentMethod2.CreditCardPayment(
                                method.getType(),
                                card.isDefault,
                                method.getSystemName(),
                                card,
                                user.getUserInfo(),
                            )
                            paymentMethods.add(ccPayment)
                        }
                    }
                    else -> {
                        paymentMethods.add(PaymentMethod2.UnknownPayment())
                    }
                }
            } catch (e: Exception) {
                // A failing record becomes UnknownPayment instead of aborting the whole list, and
                // any card entries already added for that record stay in it.
                paymentMethods.add(PaymentMethod2.UnknownPayment())
            }
        }
        return paymentMethods
    }

    /**
     * Keeps entries whose type is among the given ones, so calling it with no arguments gives an
     * empty list.
     */
    fun filterByType(vararg supportedType: PaymentMethodType) =
        parsePaymentMethods().filter { supportedType.contains(it.type) }

    fun getCreditCards() =
        filterByType(
            PaymentMethodType.CREDIT_CARD_EMPLOYEE,
            PaymentMethodType.CREDIT_CARD_PRIVATE
        ).map { it as PaymentMethod2.CreditCardPayment }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaymentMethodListItem

        if (user != other.user) return false
        if (paymentMethods != other.paymentMethods) return false

        return true
    }

    /**
     * The value is constant per class, so objects that are equal always share a hash, even after
     * the var paymentMethods changes.
     */
    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String =
        "PaymentMethodListItem(user=$user, paymentMethods=$paymentMethods)"
}
