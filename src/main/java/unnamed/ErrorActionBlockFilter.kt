package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Passes a ResultAction only when its status is a ResponseError.
 */
object ErrorActionBlockFilter : CheckedFunction2<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        return state is SplashManager.SpsAction.ResultAction && state.spsStatus is SpsSessionRepository.SpsSessionResult.ResponseError
    }
}
