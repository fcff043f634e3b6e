/*
 * For each order deep-link state, builds a stream that pairs it with the next GettStates emission,
 * suitable as an RxJava flatMap function.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class DeepLinkStateFlatMapper(val states: Observable<GettStates>):
    Function<DeepLinkManager.OrderDeepLinkState, ObservableSource<out Pair<DeepLinkManager.OrderDeepLinkState, GettStates>>> {
    /**
     * take(1L) makes the inner stream complete after one pair; without it every later state would
     * emit the same deep link again.
     */
    fun stateAfterDeepLink(orderDeepLink: DeepLinkManager.OrderDeepLinkState) =
        states.map(
            DeepLinkStatePairMapper(
                orderDeepLink
            )
        ).take(1L)

    override fun apply(t: DeepLinkManager.OrderDeepLinkState) = stateAfterDeepLink(t)
}
