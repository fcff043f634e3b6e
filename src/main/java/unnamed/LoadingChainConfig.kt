package unnamed

/** Which loading chain a start screen runs (SplashActivity: the default one). */
sealed class LoadingChainConfig {
    data object Default : LoadingChainConfig()
}
