/*
 * RxJava predicate over params/result pairs that passes only those whose StartAppResult is a
 * LoadingChain; the StartAppParams travel along unchanged for later steps.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppResult
import io.reactivex.rxjava3.functions.Predicate

object SplashLoadingChainResultFilter : Predicate<Pair<StartAppParams, StartAppResult>> {
    override fun test(resultWithParams: Pair<StartAppParams, StartAppResult>): Boolean {
        return resultWithParams.second is StartAppResult.LoadingChain
    }
}
