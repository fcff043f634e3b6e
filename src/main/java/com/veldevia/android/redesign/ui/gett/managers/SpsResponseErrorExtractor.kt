/*
 * Unwraps the ResponseError status from a splash action that is an SPS result.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.SplashAction.SpsResultAction
import unnamed.SpsSessionRepository
import io.reactivex.rxjava3.functions.Function
object SpsResponseErrorExtractor : Function<SplashAction, SpsSessionRepository.SpsSessionResult.ResponseError> {
    override fun apply(t: SplashAction): SpsSessionRepository.SpsSessionResult.ResponseError {
        // Both casts throw ClassCastException for any action SpsResponseErrorFilter rejects, so
        // that filter has to run before this step.
        return (t as SpsResultAction).spsStatus as SpsSessionRepository.SpsSessionResult.ResponseError
    }
}
