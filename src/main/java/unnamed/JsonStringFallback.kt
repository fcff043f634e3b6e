package unnamed

import org.json.JSONObject

/**
 * The text under [key] in a media/strings answer, or [fallback] when [json] is null or holds no
 * non-empty text there (RideDetailsStateParser, BusinessAccountMapper). The dotted key is one flat
 * key of the answer.
 */
fun getStringWithFallback(json: JSONObject?, key: String, fallback: String): String =
    json?.optString(key)?.takeIf { it.isNotEmpty() } ?: fallback
