/*
 * Predicate that passes every SpsSessionState except SpsSession. It is the exact complement of
 * SplashPopupActionFilter, so each state takes exactly one branch.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SpsSessionState
import io.reactivex.rxjava3.functions.Predicate

object SplashNonSpsSessionActionFilter : Predicate<SpsSessionState> {
    override fun test(action: SpsSessionState): Boolean {
        return action !is SpsSessionState.SpsSession
    }
}
