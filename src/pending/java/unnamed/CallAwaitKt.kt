package unnamed

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Response

/**
 * Suspend extension that allows suspend [NetworkCall] inside coroutine.
 */
suspend fun NetworkCall.await(): Response = suspendCancellableCoroutine {
    val callback = CallCallback(this, it)
    enqueue(callback)
    // The same callback runs on cancellation, tying the enqueued call to the coroutine.
    it.invokeOnCancellation(callback)
}
