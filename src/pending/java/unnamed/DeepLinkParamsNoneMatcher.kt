package unnamed

class DeepLinkParamsNoneMatcher<T> : rp2<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Same test as DeepLinkParamsNoneFilter: only NoneStatus instances pass.
        return deepLinkStatusParams is DeepLinkManager.DeepLinkStatusParams.NoneStatus
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneMatcher<Any>()
    }
}
