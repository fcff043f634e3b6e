/*
 * Builds outgoing URLs in two ways. appendAuthParams packs env, the stored user phone and the
 * token into a JSON object, Base64-encodes it and puts it in the URL fragment. appendSessionParams
 * adds profile session parameters to the query string.
 */
package unnamed

import android.util.Base64
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.google.gson.JsonObject

object DeepLinkUrlBuilder {

    fun appendAuthParams(url: String, jwtToken: String?, env: String?): String {
        // Both token and env must be non-empty; otherwise nothing is encoded and the URL is
        // returned unchanged.
        if (jwtToken.isNullOrEmpty() || env.isNullOrEmpty()) {
            return url
        }
        return try {
            val params = JsonObject().apply {
                addProperty("env", env)
                addProperty("phone", ApplicationSettings.getInstance().userPhone)
                addProperty("token", jwtToken)
            }
            "$url#${Base64.encodeToString(params.toString().toByteArray(), Base64.NO_WRAP)}"
        } catch (e: Exception) {
            url
        }
    }

    fun appendSessionParams(url: String): String {
        val sessionParams = AppProfile.getInstance().takeBrazeTraceParams()!!
        if (sessionParams.isEmpty()) return url
        // The separator follows any existing query, e.g. "a?x=1" with "s=2" becomes "a?x=1&s=2".
        return if (url.contains("?")) "$url&$sessionParams" else "$url?$sessionParams"
    }
}
