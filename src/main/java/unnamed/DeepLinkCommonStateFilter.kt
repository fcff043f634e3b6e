package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

class DeepLinkCommonStateFilter<T> : rp2<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Every status is logged, None included, but only non-None values pass.
        Logger.d("MANAGER_DEEPLINK_LOGGER", "active DeepLink Common state - $deepLinkStatusParams")
        return deepLinkStatusParams !is DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkCommonStateFilter<Any>()
    }
}
