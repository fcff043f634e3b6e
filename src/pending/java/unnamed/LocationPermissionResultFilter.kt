package unnamed

object LocationPermissionResultFilter : rp2<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    /**
     * Passes only LocationPermissionResult entries.
     */
    override fun test(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): Boolean =
        startAppParamsAndResultMode.second is SplashManager.StartAppResult.LocationPermissionResult
}
