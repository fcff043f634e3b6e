package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the user's preferred language as Accept-Language, unless the endpoint already passes one
 * (the SPS session calls do).
 */
class LocaleInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Accept-Language") != null) {
            return chain.proceed(request)
        }
        val language = LanguageUtils.getPreferredLanguage()
        if (language.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Accept-Language", language).build())
    }
}
