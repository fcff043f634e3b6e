/*
 * Callbacks for a NetworkCall: failure with an IOException, or an OkHttp Response.
 */
package unnamed

import java.io.IOException

import kotlin.Throws

import okhttp3.Response

interface ResponseCallback2 {
    fun onFailure(call: NetworkCall, e: IOException)
    @Throws(IOException::class)
    fun onResponse(call: NetworkCall, response: Response)
}
