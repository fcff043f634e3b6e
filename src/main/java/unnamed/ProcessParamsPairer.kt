/*
 * Pairs each emitted StartAppProcessParams with the StartAppParams fixed at construction, so later
 * steps see the launch parameters and process parameters together.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class ProcessParamsPairer(private val startAppParams: SplashManager.StartAppParams) :
    Function<SplashManager.StartAppProcessParams, Pair<SplashManager.StartAppParams, SplashManager.StartAppProcessParams>> {
    override fun apply(startAppProcessParams: SplashManager.StartAppProcessParams): Pair<SplashManager.StartAppParams, SplashManager.StartAppProcessParams> =
        Pair(startAppParams, startAppProcessParams)
}
