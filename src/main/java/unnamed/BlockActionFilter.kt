package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Only session view states pass, which BlockMessageMapper's cast relies on.
 */
object BlockActionFilter : CheckedFunction2<SplashManager.SpsViewState> {
    override fun test(splashAction: SplashManager.SpsViewState): Boolean = splashAction is SplashManager.SpsViewState.SpsSessionViewState
}
