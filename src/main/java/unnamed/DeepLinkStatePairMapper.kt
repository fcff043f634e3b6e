/*
 * Pairs each GettStates value with the order deep-link state fixed at construction, deep link
 * first and state second.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

class DeepLinkStatePairMapper(val orderDeepLink: DeepLinkManager.OrderDeepLinkState):
    Function<GettStates, Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
    fun pairWithState(state: GettStates) = Pair(orderDeepLink, state)

    override fun apply(t: GettStates) = pairWithState(t)
}
