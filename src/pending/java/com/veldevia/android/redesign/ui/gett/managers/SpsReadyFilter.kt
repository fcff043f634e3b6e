package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction.SpsResultAction
import unnamed.ErrorAction
import io.reactivex.rxjava3.functions.Predicate as sc3
/**
 * Passes only SPS results whose status is ResponseSuccess or ProceedStatus; ResponseError,
 * SpecialStatus and non-SPS actions are rejected.
 */
object SpsReadyFilter : sc3<SplashAction> {
    override fun test(t: SplashAction): Boolean {
        return t is SpsResultAction &&
                (t.spsStatus is ErrorAction.SpsSessionStatus.ResponseSuccess || t.spsStatus is ErrorAction.SpsSessionStatus.ProceedStatus)
    }
}
