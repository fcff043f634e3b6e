/*
 * Predicate that passes only SpsSession states, the one case SplashActionTextMapper can cast
 * without throwing.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SpsSessionState
import io.reactivex.rxjava3.functions.Predicate

object SplashPopupActionFilter : Predicate<SpsSessionState> {
    override fun test(action: SpsSessionState): Boolean {
        return action is SpsSessionState.SpsSession
    }
}
