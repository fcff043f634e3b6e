package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

object LocationPermissionResultFilter : rp2<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    /**
     * Passes only LocationPermissionResult entries.
     */
    override fun test(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): Boolean =
        startAppParamsAndResultMode.second is SplashManager.StartAppResult.LocationPermissionResult
}
