package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Passes a ResultAction only when its status is a ResponseError.
 */
object ErrorActionBlockFilter : CheckedFunction2<SplashManager.SPSSessionCurrentState> {
    override fun test(state: SplashManager.SPSSessionCurrentState): Boolean {
        return state is SplashManager.SPSSessionCurrentState.ResultAction && state.spsStatus is SpsSessionRepository.SpsSessionResult.ResponseError
    }
}
