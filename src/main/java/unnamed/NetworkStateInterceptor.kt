package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a call at once with an IOException when the device has no usable network, so the caller
 * gets the "can't connect" error instead of waiting for the timeout.
 */
class NetworkStateInterceptor(private val apiClient: ApiClient) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isConnected()) {
            AppLogger.warn(
                NetworkDemandConstants.networkDemandType,
                "no network for ${chain.request().url}"
            )
            throw IOException("No network connection")
        }
        return chain.proceed(chain.request())
    }

    private fun isConnected(): Boolean {
        val manager = apiClient.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
