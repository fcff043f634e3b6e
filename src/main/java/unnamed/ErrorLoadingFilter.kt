package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Only ErrorActionLoading passes, matching the cast in ErrorActionLoadingMapper.
 */
object ErrorLoadingFilter : CheckedFunction2<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        return state is SplashManager.SpsAction.ErrorActionLoading
    }
}
