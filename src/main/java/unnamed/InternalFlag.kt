/*
 * Reads a flag from the profile's preferences, preferring an override stored under the
 * internal_flag_-prefixed key over the plain key.
 */
package unnamed

import kotlin.reflect.KProperty

internal class InternalFlag<Value>(val key: String, var value: Value) :
    FlagHolder<Value>(key, value) {

    companion object

    @Suppress("UNCHECKED_CAST")
    fun readFlag(featureFlags: AppState, property: KProperty<*>): Value {
        val prefKey = "internal_flag_$key"
        return when {
            // When an override is stored, a Boolean flag reads it with default false, and any
            // other type returns the held value.
            prefKey in AppProfile.getInstance().prefs -> {
                (if (value is Boolean) {
                    AppProfile.getInstance().prefs.getBoolean(prefKey, false)
                } else {
                    value
                }) as Value
            }

            else -> return (if (value is Boolean) {
                // With no override, key "x" and value true read "x", so the result is true while
                // "x" is unset.
                AppProfile.getInstance().prefs.getBoolean(key, value as Boolean)
            } else {
                value
            }) as Value
        }
    }

    /** True exactly when an override is stored under the flag's prefixed key (as FeatureFlag does). */
    override var isChangedLocally: Boolean
        get() = "internal_flag_$key" in AppProfile.getInstance().prefs
        protected set(value) = Unit

}
