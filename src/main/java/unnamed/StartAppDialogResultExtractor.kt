/*
 * Returns the resolution status held by the LocationResolutionResult side of a start-app pair.
 */
package unnamed

import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import io.reactivex.rxjava3.functions.Function

object StartAppDialogResultExtractor : Function<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>, BaseViewModelActivities.ResolutionStatus> {
    /**
     * Unchecked cast: input must pass LocationResolutionResultFilter's test, else
     * ClassCastException.
     */
    override fun apply(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): BaseViewModelActivities.ResolutionStatus =
        (startAppParamsAndResultMode.second as SplashManager.StartAppResult.LocationResolutionResult).status
}
