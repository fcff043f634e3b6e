/*
 * CallerFrame holding a fixed stack trace element and an optional link to the calling frame.
 */
package unnamed

class CallerStackFrame(
    callerFrame: CallerFrame?,
    private val stackTraceElement: StackTraceElement
) : CallerFrame {
    override val callerFrame: CallerFrame? = callerFrame

    override fun getStackTraceElement(): StackTraceElement = stackTraceElement
}
