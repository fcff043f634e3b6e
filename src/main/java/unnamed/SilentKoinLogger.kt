/*
 * Koin logger created at Level.NONE whose display discards every message.
 */
package unnamed

import org.koin.core.logger.Level

class SilentKoinLogger : KoinLogger(Level.NONE) {
    override fun display(level: Level, msg: String) {}
}
