package unnamed

import android.util.Log

/**
 * The app's log front: one-line messages with an optional tag, written to the Android log. Debug
 * lines follow Logger's debug switch; info, warnings, errors and reported throwables are always
 * written.
 */
object AppLogger {

    private const val DEFAULT_TAG = "Gett"

    /** The logger itself, for callers that hold it as an instance. */
    @JvmField
    val instance: AppLogger = this

    @JvmStatic
    fun debug(message: String?) = Logger.debug(DEFAULT_TAG, message.toString())

    @JvmStatic
    fun debug(tag: String?, message: String?) = Logger.debug(tag ?: DEFAULT_TAG, message.toString())

    @JvmStatic
    fun d(tag: String?, message: String?) = debug(tag, message)

    @JvmStatic
    fun verbose(message: String?) {
        Log.v(DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun info(message: String?) = Logger.info(DEFAULT_TAG, message.toString())

    @JvmStatic
    fun info(tag: String?, message: String?) = Logger.info(tag ?: DEFAULT_TAG, message.toString())

    @JvmStatic
    fun logInfo(message: String?) = info(message)

    @JvmStatic
    fun log(message: String?) = info(message)

    @JvmStatic
    fun log(tag: String?, message: String?) = info(tag, message)

    @JvmStatic
    fun logWithTag(tag: String?, message: String?) = info(tag, message)

    /** Logs message under the given detail (e.g. the network demand type) as its tag. */
    @JvmStatic
    fun logWithDetails(details: Any?, message: String?) = info(details?.toString(), message)

    @JvmStatic
    fun warn(message: String?) {
        Log.w(DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun warn(tag: String?, message: String?) {
        Log.w(tag ?: DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun warning(tag: String?, message: String?) = warn(tag, message)

    @JvmStatic
    fun error(message: String?) {
        Log.e(DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun error(tag: String?, message: String?) {
        Log.e(tag ?: DEFAULT_TAG, message.toString())
    }

    /** Writes a throwable that was caught and handled, with its stack trace. */
    @JvmStatic
    fun report(throwable: Throwable?) {
        Log.e(DEFAULT_TAG, throwable?.message.toString(), throwable)
    }
}
