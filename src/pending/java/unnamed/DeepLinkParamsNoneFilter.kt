package unnamed

class DeepLinkParamsNoneFilter<T> :
    rp2<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // True only for NoneStatus; every other status params subtype is rejected.
        return deepLinkStatusParams is DeepLinkManager.DeepLinkStatusParams.NoneStatus
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneFilter<Any>()
    }
}
