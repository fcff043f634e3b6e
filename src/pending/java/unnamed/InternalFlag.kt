package unnamed

import kotlin.reflect.KProperty

internal class InternalFlag<Value>(val key: String, var value: Value) :
    FlagHolder<Value>(key, value) {

    companion object

    @Suppress("UNCHECKED_CAST")
    fun readFlag(featureFlags: AppState, property: KProperty<*>): Value {
        val prefKey = "internal_flag_$key"
        return when {
            // A stored override under the prefixed key wins; non-Boolean flags always return the
            // held value.
            prefKey in AppProfile.getInstance().preferences -> {
                (if (value is Boolean) {
                    AppProfile.getInstance().preferences.getBoolean(prefKey, false)
                } else {
                    value
                }) as Value
            }

            else -> return (if (value is Boolean) {
                // Without an override, Booleans read the unprefixed key, defaulting to the held
                // value.
                AppProfile.getInstance().preferences.getBoolean(key, value as Boolean)
            } else {
                value
            }) as Value
        }
    }

    override fun isChangedLocally(): Boolean {
        return "internal_flag_$key" in AppProfile.getInstance().preferences
    }

}
