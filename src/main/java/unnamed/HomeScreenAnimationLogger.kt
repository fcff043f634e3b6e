package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object HomeScreenAnimationLogger : P70<Boolean> {
    /**
     * Logs each received value at debug level; nothing is passed on.
     */
    override fun accept(allowed: Boolean) {
        Logger.debug("isHomeScreenAllowedAnimation - $allowed")
    }
}
