package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkParamsActionNotNoneFilter<T> :
    RxPredicate<DeepLinkManager.DeepLinkStatusParams.None> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams.None): Boolean {
        // Any action except None passes, so RestartApp and other actions continue.
        return deepLinkStatusParams.deepLinkStatusActions !is DeepLinkManager.RestartAction.None
    }

    companion object {
        val INSTANCE = DeepLinkParamsActionNotNoneFilter<Any>()
    }
}
