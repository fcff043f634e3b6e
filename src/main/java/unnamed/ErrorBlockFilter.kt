/*
 * Passes only ErrorActionBlockCTA actions, so the cast in ErrorActionBlockCtaMapper can follow
 * without throwing.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ErrorBlockFilter : RxPredicate<SplashManager.SpsAction> {
    override fun test(state: SplashManager.SpsAction): Boolean {
        return state is SplashManager.SpsAction.ErrorActionBlockCTA
    }
}
