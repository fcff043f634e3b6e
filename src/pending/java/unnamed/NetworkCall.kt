/*
 * Describes a cloneable, cancellable HTTP call on OkHttp types that runs through execute or
 * enqueue, with a factory that creates calls from requests.
 */
package unnamed

import okhttp3.Request
import okhttp3.Response
import java.io.IOException

interface NetworkCall : Cloneable {
    fun request(): Request

    @Throws(IOException::class)
    fun execute(): Response

    fun enqueue(responseCallback: ResponseCallback2)

    fun cancel()

    fun isCanceled(): Boolean

    fun timeout(): CallTimeout

    interface NetworkCallFactory {
        fun newCall(request: Request): NetworkCall
    }
}
