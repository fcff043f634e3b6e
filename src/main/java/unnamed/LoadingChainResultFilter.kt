/*
 * Keeps start-app pairs whose result is a LoadingChainResult, so one result stream can be split by
 * type alongside the sibling filters.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object LoadingChainResultFilter : RxPredicate<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    override fun test(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): Boolean =
        startAppParamsAndResultMode.second is SplashManager.StartAppResult.LoadingChainResult
}
