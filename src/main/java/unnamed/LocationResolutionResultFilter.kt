/*
 * Keeps start-app pairs whose result is a LocationResolutionResult, the only input
 * StartAppDialogResultExtractor can cast without throwing.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object LocationResolutionResultFilter : RxPredicate<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    override fun test(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): Boolean =
        startAppParamsAndResultMode.second is SplashManager.StartAppResult.LocationResolutionResult
}
