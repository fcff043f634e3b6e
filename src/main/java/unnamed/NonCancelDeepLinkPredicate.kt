/*
 * Passes every order deep-link state except the Empty subtype, so Data, the errors and any other
 * states all get through.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object NonCancelDeepLinkPredicate :
    RxPredicate<DeepLinkManager.OrderDeepLinkState> {
    override fun test(t: DeepLinkManager.OrderDeepLinkState) = isNotCancelLink(t)

    fun isNotCancelLink(orderDeepLink: DeepLinkManager.OrderDeepLinkState) =
        orderDeepLink !is DeepLinkManager.OrderDeepLinkState.Empty
}
