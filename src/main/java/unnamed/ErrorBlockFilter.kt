package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Only ErrorActionBlockCTA passes, matching the cast in ErrorActionBlockCtaMapper.
 */
object ErrorBlockFilter : CheckedFunction2<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        return state is SplashManager.SpsAction.ErrorActionBlockCTA
    }
}
