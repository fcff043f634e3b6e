/*
 * RxJava predicate on payment actions. A ValidatingPayment action passes this one but neither
 * StateAFilter nor StateBFilter.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

import com.veldevia.android.redesign.interactors.OrderStateInteractor

object StateCFilter : ItemPredicate<OrderStateInteractor.PaymentAction> {
    fun isStateC(it: OrderStateInteractor.PaymentAction): Boolean {
        // Passes only ValidatingPayment payment actions.
        return it is OrderStateInteractor.PaymentAction.ValidatingPayment
    }

    override fun test(t: OrderStateInteractor.PaymentAction): Boolean = isStateC(t)
}
