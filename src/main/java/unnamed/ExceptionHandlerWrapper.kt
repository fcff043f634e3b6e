package unnamed

/**
 * The process-wide uncaught exception handler: logs the crash and hands it to the crash reporter,
 * then passes it on to the handler that was installed before, so the platform's crash handling
 * (and the process exit) still happens.
 */
class ExceptionHandlerWrapper(
    private val defaultHandler: Thread.UncaughtExceptionHandler,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.error(throwable, "Uncaught exception in thread ${thread.name}")
        CrashReporter.recordException(throwable)
        defaultHandler.uncaughtException(thread, throwable)
    }
}
