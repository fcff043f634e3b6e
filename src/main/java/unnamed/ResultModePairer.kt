/*
 * Pairs each StartAppResult with the StartAppParams fixed at construction, producing the pair that
 * the result-type filters and extractors take.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class ResultModePairer(private val startAppParams: SplashManager.StartAppParams) :
    Function<SplashManager.StartAppResult, Pair<SplashManager.StartAppParams, SplashManager.StartAppResult>> {
    override fun apply(startAppResultMode: SplashManager.StartAppResult): Pair<SplashManager.StartAppParams, SplashManager.StartAppResult> =
        Pair(startAppParams, startAppResultMode)
}
