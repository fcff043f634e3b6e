/*
 * Rx predicate over status params from the common intent path that drops None results; its log tag
 * and message mark each status as the Common state, which keeps it apart from the Metadata path.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkCommonStateFilter<T> : RxPredicate<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Every status is logged, None included, but only non-None values pass.
        Logger.d("MANAGER_DEEPLINK_LOGGER", "active DeepLink Common state - $deepLinkStatusParams")
        return deepLinkStatusParams !is DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkCommonStateFilter<Any>()
    }
}
