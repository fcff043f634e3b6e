package unnamed

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes the organic status (None), the only status that carries a restart action.
 */
class DeepLinkParamsCFilter : Predicate<DeepLinkManager.DeepLinkStatusParams> {
    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean =
        deepLinkStatusParams is DeepLinkManager.DeepLinkStatusParams.None
}
