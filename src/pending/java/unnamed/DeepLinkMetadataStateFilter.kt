package unnamed

class DeepLinkMetadataStateFilter<T> : rp2<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Same rule as the Common filter: log every status first, then drop NoneStatus.
        Logger.d("MANAGER_DEEPLINK_LOGGER", "active DeepLink Metadata state - $deepLinkStatusParams")
        return deepLinkStatusParams !is DeepLinkManager.DeepLinkStatusParams.NoneStatus
    }

    companion object {
        val INSTANCE = DeepLinkMetadataStateFilter<Any>()
    }
}
