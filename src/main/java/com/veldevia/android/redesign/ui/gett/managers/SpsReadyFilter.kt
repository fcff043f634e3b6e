package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction.SpsResultAction
import unnamed.SpsSessionRepository
import io.reactivex.rxjava3.functions.Predicate
/**
 * Passes only SPS results whose status is ValidSession or Empty (no session to check: proceed); ResponseError,
 * SpecialStatus and non-SPS actions are rejected.
 */
object SpsReadyFilter : Predicate<SplashAction> {
    override fun test(t: SplashAction): Boolean {
        return t is SpsResultAction &&
                (t.spsStatus is SpsSessionRepository.SpsSessionResult.ValidSession || t.spsStatus is SpsSessionRepository.SpsSessionResult.Empty)
    }
}
