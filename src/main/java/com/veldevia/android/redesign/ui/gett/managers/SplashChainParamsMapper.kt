/*
 * Maps a params/result pair, such as those StartAppResultPairer builds, to the intentData of its
 * StartAppParams; the StartAppResult is discarded.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import io.reactivex.rxjava3.functions.Function
import unnamed.IntentData

object SplashChainParamsMapper : Function<Pair<StartAppParams, StartAppResult>, IntentData> {
    override fun apply(resultWithParams: Pair<StartAppParams, StartAppResult>): IntentData {
        return resultWithParams.first.intentData
    }
}
