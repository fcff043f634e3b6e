/*
 * An unchecked cast used as an Rx map step; it holds only when an earlier step, such as
 * DeepLinkParamsCFilter, has let only None statuses through.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * Narrows a status that passed DeepLinkParamsCFilter to None.
 */
class DeepLinkParamsCCaster :
    Function<DeepLinkManager.DeepLinkStatusParams, DeepLinkManager.DeepLinkStatusParams.None> {
    /**
     * Any other status makes the cast throw a ClassCastException, which ends the stream with an
     * error.
     */
    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): DeepLinkManager.DeepLinkStatusParams.None =
        deepLinkStatusParams as DeepLinkManager.DeepLinkStatusParams.None
}
