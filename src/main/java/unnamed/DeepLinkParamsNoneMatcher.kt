/*
 * Rx predicate that passes only None status params; it is the check to run before
 * DeepLinkParamsNoneCastMapper or DeepLinkParamsNoneCaster, so their casts do not throw.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkParamsNoneMatcher<T> : RxPredicate<DeepLinkManager.DeepLinkStatusParams> {

    override fun test(deepLinkStatusParams: DeepLinkManager.DeepLinkStatusParams): Boolean {
        // Same test as DeepLinkParamsNoneFilter: only None instances pass.
        return deepLinkStatusParams is DeepLinkManager.DeepLinkStatusParams.None
    }

    companion object {
        val INSTANCE = DeepLinkParamsNoneMatcher<Any>()
    }
}
