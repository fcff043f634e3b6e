package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs every failed call: an unsuccessful HTTP status with its url, or the IOException that ended
 * the call (which is rethrown). The response itself is passed on unchanged; ApiClient turns it into
 * an ApiError.
 */
class ErrorInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            AppLogger.error(
                NetworkDemandConstants.networkDemandType,
                "${request.method} ${request.url} failed: ${e.message}"
            )
            throw e
        }
        if (!response.isSuccessful) {
            AppLogger.error(
                NetworkDemandConstants.networkDemandType,
                "${request.method} ${request.url} returned ${response.code} ${response.message}"
            )
        }
        return response
    }
}
