/*
 * Takes the IntentData from the StartAppParams side of a start-app pair; the result side is
 * ignored.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object StartAppChainStateExtractor :
    Function<Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>, IntentData> {
    override fun apply(startAppParamsAndResultMode: Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>): IntentData =
        startAppParamsAndResultMode.first.intentData
}
