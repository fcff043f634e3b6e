package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkParamsNoneFilter<T> :
    RxPredicate<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // True only for None; every other status params subtype is rejected.
        return deepLinkStatusParams is DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneFilter<Any>()
    }
}
