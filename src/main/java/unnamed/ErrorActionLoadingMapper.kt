/*
 * Unwraps the ResponseError payload carried by an ErrorActionLoading action.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ErrorActionLoadingMapper : Function<SplashManager.SpsAction, SpsSessionRepository.SpsSessionResult.ResponseError> {
    override fun apply(state: SplashManager.SpsAction): SpsSessionRepository.SpsSessionResult.ResponseError {
        // Any other action type throws ClassCastException, so ErrorLoadingFilter has to run
        // upstream.
        return (state as SplashManager.SpsAction.ErrorActionLoading).errorData
    }
}
