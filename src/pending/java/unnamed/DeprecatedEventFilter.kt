/*
 * Filters app events against a remotely fetched configuration: events listed as deprecated are
 * dropped from event lists, and listed parameters are stripped from a named event's parameter map.
 * initialize must run first, because both filters return their input untouched until the flag is
 * set; loadConfig fills the shared name set and config list. Every entry point first asks
 * CrashShield whether this class is shielded and passes any thrown error to
 * CrashShield.handleCrash instead of rethrowing it.
 */
package unnamed

import androidx.annotation.RestrictTo
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object DeprecatedEventFilter {
    private var initialized = false
    private val deprecatedEventNames: MutableSet<String> = HashSet()
    private val deprecatedEventConfigs: MutableList<DeprecatedEventConfig> = ArrayList()

    @JvmStatic
    fun initialize() {
        if (CrashShield.isShielded(DeprecatedEventFilter::class.java)) return
        try {
            // The flag is set before loading, so a failed or empty load still turns filtering on
            // with whatever config is present.
            initialized = true
            loadConfig()
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedParams(parameters: MutableMap<String, String?>, eventName: String) {
        if (CrashShield.isShielded(DeprecatedEventFilter::class.java)) return
        try {
            if (!initialized) return
            // The keys are copied first so that entries can be removed from the map during the
            // loop; every config whose event name matches is applied.
            val keys: List<String> = ArrayList<String>(parameters.keys)
            for (deprecatedEventConfig in ArrayList(deprecatedEventConfigs)) {
                if (deprecatedEventConfig.eventName != eventName) continue
                for (key in keys) {
                    if (deprecatedEventConfig.deprecatedParams.contains(key)) {
                        parameters.remove(key)
                    }
                }
            }
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedEvents(events: MutableList<AppEvent>) {
        if (CrashShield.isShielded(DeprecatedEventFilter::class.java)) return
        try {
            if (!initialized) return
            // Removal goes through the iterator, so the list is edited in place without a
            // concurrent-modification error.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.name)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, DeprecatedEventFilter::class.java)
        }
    }

    @Synchronized
    private fun loadConfig() {
        if (CrashShield.isShielded(this)) return
        try {
            val remoteAppSettings = FetchedAppSettingsManager.queryAppSettings(
                SdkSettings.getApplicationId(), false
            ) ?: return
            val jsonString = remoteAppSettings.k()
            // Null or empty text leaves the current config as it is. Example:
            // {"purchase":{"is_deprecated_event":true},"login":{"deprecated_param":["a"]}} adds
            // purchase to the names and a login config with [a], so the params {a, b} for login
            // become {b}.
            if (jsonString != null && jsonString.length > 0) {
                val jsonObject = JSONObject(jsonString)
                deprecatedEventConfigs.clear()
                val iterator: Iterator<String> = jsonObject.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val eventObject = jsonObject.getJSONObject(key)
                    if (eventObject != null) {
                        var isDeprecatedEvent = eventObject.optBoolean("is_deprecated_event")
                        if (isDeprecatedEvent) {
                            deprecatedEventNames.add(key)
                            // A deprecated event gets no parameter config, because the whole event
                            // is dropped.
                            continue
                        }
                        val deprecatedParamsArray = eventObject.optJSONArray("deprecated_param")
                        val deprecatedParamList: MutableList<String> = ArrayList()
                        val deprecatedEventConfig = DeprecatedEventConfig(
                            key, deprecatedParamList
                        )
                        // Without a deprecated_param array the config keeps its empty list and
                        // strips nothing.
                        if (deprecatedParamsArray != null) {
                            deprecatedEventConfig.deprecatedParams =
                                JsonUtils.jsonArrayToStringList(deprecatedParamsArray)
                        }
                        deprecatedEventConfigs.add(deprecatedEventConfig)
                    }
                }
            }
        } catch (e: Exception) {
            // swallow
        } catch (e: Throwable) {
            // Exceptions such as malformed JSON are swallowed above and keep any configs parsed
            // before the failure; only other throwables reach this handler.
            CrashShield.handleCrash(e, this)
        }
    }

    private class DeprecatedEventConfig(
        var eventName: String,
        var deprecatedParams: List<String>
    )
}
