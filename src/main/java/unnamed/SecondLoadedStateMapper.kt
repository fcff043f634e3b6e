/*
 * Picks the next start-app step from a pair of loading states, like LoadingPairStateMapper, but an
 * empty second state becomes a location resolution step built from the process mode.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class SecondLoadedStateMapper(val processMode: SplashManager.StartAppProcessMode) : Function<Pair<LoadingData, LoadingData>, SplashManager.StartAppResult> {
    override fun apply(loadingData: Pair<LoadingData, LoadingData>): SplashManager.StartAppResult =
        when {
            // Example: (Empty, Complete) yields NotificationPermissionResult, and processMode is
            // never cast.
            loadingData.first == LoadingData.EmptyLoadingData -> SplashManager.StartAppResult.NotificationPermissionResult
            loadingData.first == LoadingData.LoadingComplete || loadingData.first == LoadingData.LoadingInProgress -> when {
                // processMode must be LocationResolutionAndNotificationMode here, or the cast
                // throws ClassCastException; only the (Complete or InProgress, Empty) case reads
                // it.
                loadingData.second == LoadingData.EmptyLoadingData -> SplashManager.StartAppResult.LocationResolutionResult((processMode as SplashManager.StartAppProcessMode.LocationResolutionAndNotificationMode).status)
                loadingData.second == LoadingData.LoadingComplete || loadingData.second == LoadingData.LoadingInProgress -> SplashManager.StartAppResult.LoadingChainResult
                else -> throw NoWhenBranchMatchedException()
            }
            else -> throw NoWhenBranchMatchedException()
        }
}
