package unnamed

class DeepLinkParamsActionGetter<T, R> :
    QV0<DeepLinkManager.DeepLinkStatusParams.NoneStatus, DeepLinkManager.RestartAction> {

    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams.NoneStatus): DeepLinkManager.RestartAction {
        // The NoneStatus input type means no cast is needed to unwrap this.
        return deepLinkStatusParams.deepLinkStatusActions
    }

    companion object {
        val INSTANCE = DeepLinkParamsActionGetter<Any, Any>()
    }
}
