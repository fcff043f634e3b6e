/*
 * Pairs each StartAppResult with the StartAppParams given at construction. It produces the pairs
 * that the Splash result filters and SplashChainParamsMapper consume.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import io.reactivex.rxjava3.functions.Function

class StartAppResultPairer(
    private val startAppParams: StartAppParams
) : Function<StartAppResult, Pair<StartAppParams, StartAppResult>> {

    override fun apply(resultMode: StartAppResult): Pair<StartAppParams, StartAppResult> {
        return startAppParams to resultMode
    }
}
