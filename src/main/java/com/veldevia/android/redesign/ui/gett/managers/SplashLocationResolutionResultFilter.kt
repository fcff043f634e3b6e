/*
 * Predicate that passes only params/result pairs whose StartAppResult is LocationResolution,
 * keeping the pair intact so later steps still see the StartAppParams.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import io.reactivex.rxjava3.functions.Predicate

object SplashLocationResolutionResultFilter : Predicate<Pair<StartAppParams, StartAppResult>> {
    override fun test(resultWithParams: Pair<StartAppParams, StartAppResult>): Boolean {
        return resultWithParams.second is StartAppResult.LocationResolution
    }
}
