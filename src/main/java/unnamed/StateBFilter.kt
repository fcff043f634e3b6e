/*
 * RxJava predicate on payment actions. It is one of three sibling filters, and each tests for a
 * different subtype, so no action passes more than one.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

import com.veldevia.android.redesign.interactors.OrderStateInteractor

object StateBFilter : ItemPredicate<OrderStateInteractor.PaymentAction> {
    fun isStateB(it: OrderStateInteractor.PaymentAction): Boolean {
        // Passes only Error, the one type StateResponseMapper can cast.
        return it is OrderStateInteractor.PaymentAction.Error
    }

    override fun test(t: OrderStateInteractor.PaymentAction): Boolean = isStateB(t)
}
