package unnamed

class DeepLinkCommonStateFilter<T> : rp2<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Every status is logged, NoneStatus included, but only non-NoneStatus values pass.
        Logger.d("MANAGER_DEEPLINK_LOGGER", "active DeepLink Common state - $deepLinkStatusParams")
        return deepLinkStatusParams !is DeepLinkManager.DeepLinkStatusParams.NoneStatus
    }

    companion object {
        val INSTANCE = DeepLinkCommonStateFilter<Any>()
    }
}
