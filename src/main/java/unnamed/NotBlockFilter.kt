/*
 * Passes every view state except session view states, so it is the exact inverse of
 * BlockActionFilter.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object NotBlockFilter : RxPredicate<SplashManager.SpsViewState> {
    override fun test(splashAction: SplashManager.SpsViewState): Boolean = splashAction !is SplashManager.SpsViewState.SpsSessionViewState
}
