package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkMetadataStateFilter<T> : RxPredicate<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Same rule as the Common filter: log every status first, then drop None.
        Logger.d("MANAGER_DEEPLINK_LOGGER", "active DeepLink Metadata state - $deepLinkStatusParams")
        return deepLinkStatusParams !is DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkMetadataStateFilter<Any>()
    }
}
