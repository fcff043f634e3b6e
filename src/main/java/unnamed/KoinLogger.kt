package unnamed

import org.koin.core.logger.Level

abstract class KoinLogger(var level: Level) {
    /**
     * Log a <b>level</b> message
     * @param level - debug level
     * @param msg - message to log
     */
    abstract fun display(level: Level, msg: String)

    fun log(lvl: Level, msg: String) {
        // Levels compare in enum order. At level INFO, warn() and error() reach display(), but
        // debug() is dropped.
        if (level <= lvl) display(lvl, msg)
    }

    fun debug(msg: String) {
        log(Level.DEBUG, msg)
    }

    fun info(msg: String) {
        log(Level.INFO, msg)
    }

    fun warn(msg: String) {
        log(Level.WARNING, msg)
    }

    fun error(msg: String) {
        log(Level.ERROR, msg)
    }
}
