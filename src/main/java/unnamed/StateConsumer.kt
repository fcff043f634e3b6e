/*
 * Maps any payment action to Unit for an RxJava map step, without reading it.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.redesign.interactors.OrderStateInteractor

object StateConsumer : ItemMapper<OrderStateInteractor.PaymentAction, Unit> {
    fun consumeState(it: OrderStateInteractor.PaymentAction) {
    }

    override fun apply(t: OrderStateInteractor.PaymentAction) = consumeState(t)
}
