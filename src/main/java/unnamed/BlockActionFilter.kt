/*
 * Passes only session view states through an RxJava filter, dropping every other SpsViewState.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object BlockActionFilter : RxPredicate<SplashManager.SpsViewState> {
    override fun test(splashAction: SplashManager.SpsViewState): Boolean = splashAction is SplashManager.SpsViewState.SpsSessionViewState
}
