/*
 * RxJava predicate that passes only Canceled payment actions. Error and ValidatingPayment are
 * tested by StateBFilter and StateCFilter.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

import com.veldevia.android.redesign.interactors.OrderStateInteractor

object StateAFilter : ItemPredicate<OrderStateInteractor.PaymentAction> {
    fun isStateA(it: OrderStateInteractor.PaymentAction): Boolean {
        return it is OrderStateInteractor.PaymentAction.Canceled
    }

    override fun test(t: OrderStateInteractor.PaymentAction): Boolean = isStateA(t)
}
