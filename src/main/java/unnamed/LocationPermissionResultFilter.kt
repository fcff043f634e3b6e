/*
 * Keeps start-app pairs whose result is a LocationPermissionResult; the StartAppParams half of the
 * pair is never looked at.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object LocationPermissionResultFilter : RxPredicate<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    override fun test(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): Boolean =
        startAppParamsAndResultMode.second is SplashManager.StartAppResult.LocationPermissionResult
}
