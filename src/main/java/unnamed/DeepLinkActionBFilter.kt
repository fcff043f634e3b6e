package unnamed

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only the request to restart the app.
 */
class DeepLinkActionBFilter : Predicate<DeepLinkManager.RestartAction> {
    override fun test(action: DeepLinkManager.RestartAction): Boolean =
        action is DeepLinkManager.RestartAction.RestartApp
}
