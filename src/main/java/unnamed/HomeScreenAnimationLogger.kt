/*
 * Logs each home-screen animation-allowed flag it receives at debug level.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object HomeScreenAnimationLogger : Consumer<Boolean> {
    override fun accept(allowed: Boolean) {
        Logger.debug("isHomeScreenAllowedAnimation - $allowed")
    }
}
