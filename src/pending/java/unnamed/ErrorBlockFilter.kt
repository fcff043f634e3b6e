package unnamed

/**
 * Only ErrorActionBlockCTA passes, matching the cast in ErrorActionBlockCtaMapper.
 */
object ErrorBlockFilter : CheckedFunction2<SplashManager.SPSSessionCurrentState> {
    override fun test(state: SplashManager.SPSSessionCurrentState): Boolean {
        return state is SplashManager.SPSSessionCurrentState.ErrorActionBlockCTA
    }
}
