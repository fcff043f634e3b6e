/*
 * Returns Logger(false) only when DEBUG is set; with DEBUG false, every call yields Logger(true).
 */
package unnamed

object LoggerProvider {

    private const val DEBUG = false

    fun createLogger(logger: DelegateLogger?): LogWriter {
        return if (DEBUG) Logger(false)
        else Logger(true)
    }
}
