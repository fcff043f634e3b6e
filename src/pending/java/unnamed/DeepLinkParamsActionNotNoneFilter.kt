package unnamed

class DeepLinkParamsActionNotNoneFilter<T> :
    rp2<DeepLinkManager.DeepLinkStatusParams.NoneStatus> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams.NoneStatus): Boolean {
        // Any action except NoneAction passes, so RestartApp and other actions continue.
        return deepLinkStatusParams.deepLinkStatusActions !is DeepLinkManager.RestartAction.NoneAction
    }

    companion object {
        val INSTANCE = DeepLinkParamsActionNotNoneFilter<Any>()
    }
}
