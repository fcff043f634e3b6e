/*
 * Passes only ErrorActionLoading actions, so the cast in ErrorActionLoadingMapper can follow
 * without throwing.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ErrorLoadingFilter : RxPredicate<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        return state is SplashManager.SpsAction.ErrorActionLoading
    }
}
