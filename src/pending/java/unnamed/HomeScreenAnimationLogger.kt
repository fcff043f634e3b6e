package unnamed

object HomeScreenAnimationLogger : P70<Boolean> {
    /**
     * Logs each received value at debug level; nothing is passed on.
     */
    override fun accept(allowed: Boolean) {
        Logger.debug("isHomeScreenAllowedAnimation - $allowed")
    }
}
