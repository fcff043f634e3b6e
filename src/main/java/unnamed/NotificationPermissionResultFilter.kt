/*
 * Keeps start-app pairs whose result is a NotificationPermissionResult; the StartAppParams half of
 * the pair is never looked at.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object NotificationPermissionResultFilter : RxPredicate<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    override fun test(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): Boolean =
        startAppParamsAndResultMode.second is SplashManager.StartAppResult.NotificationPermissionResult
}
