package unnamed

import io.reactivex.rxjava3.functions.Function

object ErrorActionLoadingMapper : Function<SplashManager.SPSSessionCurrentState, SpsSessionRepository.SpsSessionResult.ResponseError> {
    override fun apply(state: SplashManager.SPSSessionCurrentState): SpsSessionRepository.SpsSessionResult.ResponseError {
        // Throws ClassCastException unless the state passed ErrorLoadingFilter first.
        return (state as SplashManager.SPSSessionCurrentState.ErrorActionLoading).errorData
    }
}
