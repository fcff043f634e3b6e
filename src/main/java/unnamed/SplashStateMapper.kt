/*
 * Maps a single loading state to the next start-app step: Empty asks for notification permission,
 * while Complete or InProgress go on to the loading chain.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object SplashStateMapper : Function<LoadingData, SplashManager.StartAppResult> {
    override fun apply(permissions: LoadingData): SplashManager.StartAppResult =
        when (permissions) {
            LoadingData.EmptyLoadingData -> SplashManager.StartAppResult.NotificationPermissionResult
            LoadingData.LoadingComplete, LoadingData.LoadingInProgress -> SplashManager.StartAppResult.LoadingChainResult
        }
}
