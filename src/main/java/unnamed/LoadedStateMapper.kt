/*
 * Turns a single loading state into the next start-app step for the process mode it was built
 * with.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class LoadedStateMapper(val processMode: SplashManager.StartAppProcessMode) : Function<LoadingData, SplashManager.StartAppResult> {
    override fun apply(loadedData: LoadingData): SplashManager.StartAppResult =
        when (loadedData) {
            // Empty data requires processMode to be LocationResolutionMode, or the cast throws
            // ClassCastException; complete or in-progress data never reads processMode.
            LoadingData.EmptyLoadingData -> SplashManager.StartAppResult.LocationResolutionResult((processMode as SplashManager.StartAppProcessMode.LocationResolutionMode).status)
            else -> SplashManager.StartAppResult.LoadingChainResult
        }
}
