package unnamed

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only organic statuses that ask for an action, dropping the default RestartAction.None.
 */
class DeepLinkParamsActionANotFilter : Predicate<DeepLinkManager.DeepLinkStatusParams.None> {
    override fun test(status: DeepLinkManager.DeepLinkStatusParams.None): Boolean =
        status.deepLinkStatusActions !is DeepLinkManager.RestartAction.None
}
