/*
 * Picks the next start-app step from a pair of loading states, checking the first value before it
 * looks at the second.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object LoadingPairStateMapper : Function<Pair<LoadingData, LoadingData>, SplashManager.StartAppResult> {
    override fun apply(loadingData: Pair<LoadingData, LoadingData>): SplashManager.StartAppResult =
        when {
            // Example: (Empty, anything) gives NotificationPermissionResult, and the second value
            // is never examined.
            loadingData.first == LoadingData.EmptyLoadingData -> SplashManager.StartAppResult.NotificationPermissionResult
            // Any first value not matched by these branches reaches the outer else and throws
            // NoWhenBranchMatchedException.
            loadingData.first == LoadingData.LoadingComplete || loadingData.first == LoadingData.LoadingInProgress -> when {
                loadingData.second == LoadingData.EmptyLoadingData -> SplashManager.StartAppResult.LocationPermissionResult
                // Example: (Complete, InProgress) gives LoadingChainResult, while (InProgress,
                // Empty) gives LocationPermissionResult.
                loadingData.second == LoadingData.LoadingComplete || loadingData.second == LoadingData.LoadingInProgress -> SplashManager.StartAppResult.LoadingChainResult
                else -> throw NoWhenBranchMatchedException()
            }
            else -> throw NoWhenBranchMatchedException()
        }
}
