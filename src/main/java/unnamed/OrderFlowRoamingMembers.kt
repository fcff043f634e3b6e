package unnamed

import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import io.reactivex.rxjava3.core.Observable

/** Pairs each item of this stream with the latest item of [other] ([LatestCombiner.pairWithLatest]). */
infix fun <A : Any, B : Any> Observable<A>.pairWith(other: Observable<B>): Observable<Pair<A, B>> =
    LatestCombiner.pairWithLatest(this, other)

/** Resets the order flow (OrderFlowFacade.onResetOrderFlow's trigger). */
fun OrderDataInteractor.resetOrder() =
    orderHandler.triggers().onNext(listOf(OrderDataInteractor.OrderTrigger.ResetOrderFlow))

/** Clears the order's user data (OrderFlowFacade.onResetOrderData's trigger). */
fun OrderDataInteractor.clearOrder() =
    orderHandler.triggers().onNext(listOf(OrderDataInteractor.OrderTrigger.ResetUserData))
