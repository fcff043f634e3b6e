/*
 * Passes result actions whose status is a ResponseError, and drops non-result actions and every
 * other status.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ErrorActionBlockFilter : RxPredicate<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        return state is SplashManager.SpsAction.ResultAction && state.spsStatus is SpsSessionRepository.SpsSessionResult.ResponseError
    }
}
