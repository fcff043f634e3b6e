package unnamed

class DeepLinkParamsNoneCastMapper<T, R> :
    QV0<DeepLinkManager.DeepLinkStatusParams, DeepLinkManager.DeepLinkStatusParams.NoneStatus> {

    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): DeepLinkManager.DeepLinkStatusParams.NoneStatus {
        // Throws ClassCastException unless given NoneStatus, so pair this with
        // DeepLinkParamsNoneMatcher first.
        return deepLinkStatusParams as DeepLinkManager.DeepLinkStatusParams.NoneStatus
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneCastMapper<Any, Any>()
    }
}
