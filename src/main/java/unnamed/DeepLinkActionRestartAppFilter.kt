/*
 * Rx predicate that passes only restart actions of the RestartApp kind, so the steps after it see
 * app restarts and no other action.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkActionRestartAppFilter<T> : RxPredicate<DeepLinkManager.RestartAction> {

    override fun test(deepLinkStatusActions: DeepLinkManager.RestartAction): Boolean {
        return deepLinkStatusActions is DeepLinkManager.RestartAction.RestartApp
    }

    companion object {
        val INSTANCE = DeepLinkActionRestartAppFilter<Any>()
    }
}
