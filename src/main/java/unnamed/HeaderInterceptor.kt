package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Adds the client headers every RiderApi call carries (the same ones RestClient sends) and the
 * "retry" header taken from the endpoint's RequestPolicy.
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
            .header("User-Agent", "Exampleapp/android/" + AppHelper.getAppVersion())
            .header("App-Platform", "android")
            .header("App-Version", AppHelper.getAppVersion() ?: "")
            .header("X-Client-Device-Unique-Id", AppProfile.getInstance().clientUniqueId)

        // The literal "None" is sent when no location is known, as RestClient does.
        val location = AppProfile.getInstance().lastKnownUserLocation
        builder.header("X-User-Location", location?.toCoordinateString() ?: "None")

        // A null or empty country code falls back to "GB".
        val countryCode = ApplicationSettings.getInstance().countryCode
        builder.header("X-Country-Code", if (countryCode.isNullOrEmpty()) "GB" else countryCode)

        val policy = request.tag(Invocation::class.java)?.method()?.getAnnotation(RequestPolicy::class.java)
        if (policy != null && policy.value > 0 && request.header("retry") == null) {
            builder.header("retry", policy.value.toString())
        }
        return chain.proceed(builder.build())
    }
}
