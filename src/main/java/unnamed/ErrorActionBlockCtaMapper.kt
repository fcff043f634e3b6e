/*
 * Unwraps the ResponseError payload carried by an ErrorActionBlockCTA action.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ErrorActionBlockCtaMapper : Function<SplashManager.SpsAction, SpsSessionRepository.SpsSessionResult.ResponseError> {
    override fun apply(state: SplashManager.SpsAction): SpsSessionRepository.SpsSessionResult.ResponseError {
        // Any other action type throws ClassCastException, so ErrorBlockFilter has to run
        // upstream.
        return (state as SplashManager.SpsAction.ErrorActionBlockCTA).errorData
    }
}
