/*
 * Filters (deep link, state) pairs by deep-link subtype; the state element is not inspected.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object DeepLinkTypeFilter :
    RxPredicate<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
    override fun test(t: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>) =
        isActionableLink(t)

    /**
     * Passes only Data, Error and ErrorPWGFlow; any other subtype, such as Empty, is dropped.
     */
    fun isActionableLink(pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>) =
        pair.first is DeepLinkManager.OrderDeepLinkState.Data ||
                pair.first is DeepLinkManager.OrderDeepLinkState.Error || pair.first is
                DeepLinkManager.OrderDeepLinkState.ErrorPWGFlow
}
