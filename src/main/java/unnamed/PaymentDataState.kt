/*
 * Holds an account together with an optional private payment option and an optional business
 * payment option, starting as Empty. Every update builds a new Data from the current state instead
 * of changing it, so callers must keep the returned value.
 */
package unnamed

sealed class PaymentDataState {
    object Empty : PaymentDataState()
    data class Data(
        val account: AccountData,
        val privatePayment: PaymentOption?,
        val businessPayment: PaymentOption?
    ) : PaymentDataState()

    /**
     * Swaps in the new account; the payments carry over from Data and are null when starting from
     * Empty.
     */
    fun withAccount(account: AccountData): Data =
        when (this) {
            is Empty -> Data(
                account = account,
                privatePayment = null,
                businessPayment = null
            )

            is Data -> Data(
                account = account,
                privatePayment = privatePayment,
                businessPayment = businessPayment
            )
        }


    /**
     * A PrivateAccount fills the private slot and any other account fills the business slot. The
     * other slot is kept from Data, or is null from Empty, and a null payment clears its slot.
     */
    fun withPayment(account: AccountData, payment: PaymentOption?): Data =
        if (account is PrivateAccount) {
            when (this) {
                is Empty -> Data(
                    account = account,
                    privatePayment = payment,
                    businessPayment = null
                )

                is Data -> Data(
                    account = account,
                    privatePayment = payment,
                    businessPayment = businessPayment
                )
            }
        } else {
            when (this) {
                is Empty -> Data(
                    account = account,
                    privatePayment = null,
                    businessPayment = payment
                )

                is Data -> Data(
                    account = account,
                    privatePayment = privatePayment,
                    businessPayment = payment
                )
            }
        }

    /**
     * Both variants share one prefix, so for Empty the result is "PaymentDataByUserData: Empty".
     */
    override fun toString(): String {
        val s = when (this) {
            is Empty -> "Empty"
            is Data -> "Data" +
                " - account type:" + account +
                ", private:" + privatePayment +
                ", business:" + businessPayment
        }
        return "PaymentDataByUserData: $s"
    }
}
