/*
 * Casts status params to None so that later steps can read its restart action directly.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkParamsNoneCaster<T, R> :
    Function<DeepLinkManager.DeepLinkStatusParams, DeepLinkManager.DeepLinkStatusParams.None> {

    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): DeepLinkManager.DeepLinkStatusParams.None {
        // Other subtypes throw ClassCastException, so filter with DeepLinkParamsNoneMatcher first.
        return deepLinkStatusParams as DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneCaster<Any, Any>()
    }
}
