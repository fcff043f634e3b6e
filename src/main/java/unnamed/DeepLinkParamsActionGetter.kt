package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkParamsActionGetter<T, R> :
    Function<DeepLinkManager.DeepLinkStatusParams.None, DeepLinkManager.RestartAction> {

    override fun apply(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams.None): DeepLinkManager.RestartAction {
        // The None input type means no cast is needed to unwrap this.
        return deepLinkStatusParams.deepLinkStatusActions
    }

    companion object {
        val INSTANCE = DeepLinkParamsActionGetter<Any, Any>()
    }
}
