/*
 * Passes result actions whose status is Empty or UnknownError, the statuses ErrorActionBlockFilter
 * does not take.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ErrorActionDisplayFilter : RxPredicate<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        if (state is SplashManager.SpsAction.ResultAction) {
            val spsStatus = state.spsStatus
            if (spsStatus is SpsSessionRepository.SpsSessionResult.Empty ||
                spsStatus is SpsSessionRepository.SpsSessionResult.UnknownError
            ) {
                return true
            }
        }
        // Non-result actions, and result actions with any other status such as ResponseError, are
        // rejected here.
        return false
    }
}
