/*
 * Predicate that passes only params/result pairs whose StartAppResult is LocationPermission. Its
 * sibling filters select LoadingChain and LocationResolution in the same way.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import io.reactivex.rxjava3.functions.Predicate

object SplashLocationPermissionResultFilter : Predicate<Pair<StartAppParams, StartAppResult>> {
    override fun test(resultWithParams: Pair<StartAppParams, StartAppResult>): Boolean {
        return resultWithParams.second is StartAppResult.LocationPermission
    }
}
