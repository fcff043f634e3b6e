/*
 * Maps an SpsSessionState to its spsSessionId. The cast throws ClassCastException for any other
 * state, so input must first be narrowed to SpsSession, as SplashPopupActionFilter does.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SpsSessionState
import io.reactivex.rxjava3.functions.Function

object SplashActionTextMapper : Function<SpsSessionState, String> {
    override fun apply(action: SpsSessionState): String {
        return (action as SpsSessionState.SpsSession).spsSessionId
    }
}
