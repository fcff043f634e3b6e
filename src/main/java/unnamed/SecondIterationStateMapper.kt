/*
 * Maps one loading state to the next start-app step on the second pass, and logs which branch ran.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object SecondIterationStateMapper : Function<LoadingData, SplashManager.StartAppResult> {
    /**
     * This when has no else and is used as a value, so it must cover every LoadingData subtype,
     * and adding a subtype breaks compilation here.
     */
    override fun apply(booleanData: LoadingData): SplashManager.StartAppResult =
        when (booleanData) {
            is LoadingData.EmptyLoadingData -> {
                Logger.log("startApp second iteration LocationPermission - Empty")
                SplashManager.StartAppResult.LocationPermissionResult
            }
            is LoadingData.LoadingComplete, is LoadingData.LoadingInProgress -> {
                // Example: LoadingComplete logs its toString and yields LoadingChainResult.
                Logger.log("startApp second iteration LocationPermission LoadingChain - $booleanData")
                SplashManager.StartAppResult.LoadingChainResult
            }
        }
}
