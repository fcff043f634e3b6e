package unnamed

import com.veldevia.android.redesign.ui.base.BaseViewModelActivities

object StartAppDialogResultExtractor : QV0<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>, BaseViewModelActivities.ResolutionStatus> {
    /**
     * Unchecked cast: input must hold a LocationResolutionResult, else ClassCastException.
     */
    override fun apply(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): BaseViewModelActivities.ResolutionStatus =
        (startAppParamsAndResultMode.second as SplashManager.StartAppResult.LocationResolutionResult).status
}
