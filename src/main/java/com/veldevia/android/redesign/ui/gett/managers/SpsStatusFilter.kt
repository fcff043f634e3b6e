package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction.SpsResultAction
import unnamed.SpsSessionRepository
import io.reactivex.rxjava3.functions.Predicate
/**
 * Matches UnknownError only (the special status), so it never overlaps SpsReadyFilter or SpsResponseErrorFilter.
 */
object SpsStatusFilter : Predicate<SplashAction> {
    override fun test(t: SplashAction): Boolean {
        return t is SpsResultAction && t.spsStatus is SpsSessionRepository.SpsSessionResult.UnknownError
    }
}
