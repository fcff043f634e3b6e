package unnamed

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call's method and url, then its status code and how long it took. Headers and bodies
 * are not logged, so tokens stay out of the log.
 */
class ApiLogInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        AppLogger.debug(NetworkDemandConstants.networkDemandType, "--> ${request.method} ${request.url}")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        AppLogger.debug(
            NetworkDemandConstants.networkDemandType,
            "<-- ${response.code} ${request.method} ${request.url} (${tookMs}ms)"
        )
        return response
    }
}
