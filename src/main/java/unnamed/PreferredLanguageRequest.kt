package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Body of the preferred-language update: the app language code (LanguageUtils.getPreferredLanguage),
 * under the "language" key the session and coupon requests use for it too.
 */
class PreferredLanguageRequest(
    @SerializedName("language") private val language: String?,
)
