package unnamed

import io.reactivex.rxjava3.functions.Function

object SpsErrorExtractor :
    Function<SplashManager.SpsAction, SpsSessionRepository.SpsSessionResult.ResponseError> {
    /**
     * Casts unchecked: input must be a ResultAction holding a ResponseError, else
     * ClassCastException.
     */
    override fun apply(action: SplashManager.SpsAction): SpsSessionRepository.SpsSessionResult.ResponseError =
        (action as SplashManager.SpsAction.ResultAction).spsStatus as SpsSessionRepository.SpsSessionResult.ResponseError
}
