/*
 * Pairs each incoming StartAppProcessParams with the StartAppParams fixed at construction, so
 * later operators receive both. One instance reuses the same params for every emission.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppProcessParams
import io.reactivex.rxjava3.functions.Function

class StartAppProcessPairer(
    private val startAppParams: StartAppParams
) : Function<StartAppProcessParams, Pair<StartAppParams, StartAppProcessParams>> {

    override fun apply(processParams: StartAppProcessParams): Pair<StartAppParams, StartAppProcessParams> {
        return startAppParams to processParams
    }
}
