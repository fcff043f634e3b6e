/*
 * Builds StartAppParams for each emission from the intent data and flag in the pair, plus
 * permission and device-support checks queried on the SplashManager at the time of each call.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class StartAppParamsFactory(private val splashManager: SplashManager) :
    Function<Pair<IntentData, Boolean>, SplashManager.StartAppParams> {
    override fun apply(stateAndApiCheckPassed: Pair<IntentData, Boolean>): SplashManager.StartAppParams =
        SplashManager.StartAppParams(
            splashManager.hasLocationPermission(),
            splashManager.hasNotificationPermission(),
            intentData = stateAndApiCheckPassed.first,
            isPlayServicesSuccess = splashManager.hasDeviceSupport(),
            isFlowAfterLogin = stateAndApiCheckPassed.second
        )
}
