package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object SpsSessionCompletedFilter : RxPredicate<SplashManager.SpsAction> {
    /**
     * Non-result actions fail; only a ValidSession status passes.
     */
    override fun test(action: SplashManager.SpsAction): Boolean =
        action is SplashManager.SpsAction.ResultAction && action.spsStatus is SpsSessionRepository.SpsSessionResult.ValidSession
}
