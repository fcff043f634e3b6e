package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates

/**
 * Keeps only order data and the two error states; the GettStates half of the pair does not affect
 * the result.
 */
object DeepLinkTypeFilter :
    rp2<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
    override fun test(t: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>) =
        isActionableLink(t)

    /**
     * Any other deep-link state, including EmptyState, is dropped.
     */
    fun isActionableLink(pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>) =
        pair.first is DeepLinkManager.OrderDeepLinkState.OrderData2 ||
                pair.first is DeepLinkManager.OrderDeepLinkState.ErrorState || pair.first is
                DeepLinkManager.OrderDeepLinkState.ErrorPwgFlowState
}
