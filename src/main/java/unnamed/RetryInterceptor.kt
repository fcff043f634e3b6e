/*
 * Retries failing HTTP calls when a request carries a "retry" header. Its integer value is the
 * number of extra attempts; a missing or zero value sends the request once.
 */
package unnamed

import java.io.IOException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val retry = chain.request().header("retry")?.toInt() ?: 0
        return if (retry > 0) {
            retryRequest(chain, retry)
        } else {
            chain.proceed(chain.request())
        }
    }

    @Throws(IOException::class)
    fun retryRequest(chain: Interceptor.Chain, retryCount: Int): Response {
        lateinit var response: Response
        // 0..retryCount makes retryCount + 1 attempts. With retry 2 the call is tried up to three
        // times, pausing 500 ms before each retry.
        for (count in 0..retryCount) {
            try {
                if (count > 0) {
                    Thread.sleep(500)
                    AppLogger.logWithDetails(
                        NetworkDemandConstants.networkDemandType,
                        "Retrying $count - ${chain.request().url}"
                    )
                }
                // A successful proceed ends the loop, so response is set before it is returned; a
                // failing attempt is swallowed unless it is the last.
                response = chain.proceed(chain.request())
                if (count > 0) {
                    AppLogger.logWithDetails(
                        NetworkDemandConstants.networkDemandType,
                        "retry success after ${count + 1} attempts - ${chain.request().url}"
                    )
                }
                break
            } catch (e: UnknownHostException) {
                // On the last attempt the exception is logged and rethrown to the caller.
                if (count == retryCount) {
                    AppLogger.logWithDetails(
                        NetworkDemandConstants.networkDemandType,
                        "retry failed on UnknownHostException after  ${count + 1} attempts - ${chain.request().url}"
                    )
                    throw e
                }
            } catch (e: Exception) {
                if (count == retryCount) {
                    AppLogger.logWithDetails(
                        NetworkDemandConstants.networkDemandType,
                        "retry failed on ${e.message} after ${count + 1} attempts - ${chain.request().url}"
                    )
                    throw e
                }
            }
        }
        return response
    }
}
