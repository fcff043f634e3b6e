package unnamed

import kotlinx.coroutines.CancelHandler
import java.util.concurrent.Future

/**
 * Handler to cancel pending future when the listening coroutine cancelled */
internal class FutureCancelHandler(private val future: Future<*>) : CancelHandler {
    /**
     * The cause is ignored; cancellation happens the same way for any reason.
     */
    override fun invoke(cause: Throwable?) {
        // false means a task already running is not interrupted and runs to completion.
        future.cancel(false)
    }

    override fun toString(): String = "CancelFutureOnCancel[$future]"
}
