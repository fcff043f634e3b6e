package unnamed

/**
 * Only ErrorActionLoading passes, matching the cast in ErrorActionLoadingMapper.
 */
object ErrorLoadingFilter : CheckedFunction2<SplashManager.SPSSessionCurrentState> {
    override fun test(state: SplashManager.SPSSessionCurrentState): Boolean {
        return state is SplashManager.SPSSessionCurrentState.ErrorActionLoading
    }
}
