package unnamed

/** How a start screen's content is set up: a fixed loading-chain configuration (SplashActivity). */
sealed class ContentPolicy {
    data class Fixed(val config: ConfigMapper.Config) : ContentPolicy()
}
