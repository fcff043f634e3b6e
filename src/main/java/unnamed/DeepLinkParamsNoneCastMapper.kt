/*
 * Narrows general status params to the None subtype with a plain cast, so later steps such as
 * DeepLinkParamsActionGetter can read its restart action; DeepLinkParamsNoneCaster performs the
 * same cast.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkParamsNoneCastMapper<T, R> :
    Function<DeepLinkManager.DeepLinkStatusParams, DeepLinkManager.DeepLinkStatusParams.None> {

    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): DeepLinkManager.DeepLinkStatusParams.None {
        // Throws ClassCastException unless given None, so pair this with
        // DeepLinkParamsNoneMatcher first.
        return deepLinkStatusParams as DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneCastMapper<Any, Any>()
    }
}
