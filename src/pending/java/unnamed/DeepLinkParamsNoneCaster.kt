package unnamed

class DeepLinkParamsNoneCaster<T, R> :
    QV0<DeepLinkManager.DeepLinkStatusParams, DeepLinkManager.DeepLinkStatusParams.NoneStatus> {

    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): DeepLinkManager.DeepLinkStatusParams.NoneStatus {
        // Throws ClassCastException for any other subtype, so run DeepLinkParamsNoneFilter before
        // this.
        return deepLinkStatusParams as DeepLinkManager.DeepLinkStatusParams.NoneStatus
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneCaster<Any, Any>()
    }
}
