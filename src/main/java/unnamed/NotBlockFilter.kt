package unnamed

import io.reactivex.rxjava3.functions.Predicate as CheckedFunction2

/**
 * Exact complement of BlockActionFilter: everything except a session view state passes.
 */
object NotBlockFilter : CheckedFunction2<SplashManager.SpsViewState> {
    override fun test(splashAction: SplashManager.SpsViewState): Boolean = splashAction !is SplashManager.SpsViewState.SpsSessionViewState
}
