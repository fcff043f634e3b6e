package com.veldevia.android.redesign.model.rolloutservice

import kotlin.reflect.KProperty
import unnamed.AppProfile
import unnamed.FlagHolder

class FeatureFlag<T>(
    val key: String,
    value: T
) : FlagHolder<T>(key, value) {

    /**
     * For Boolean flags this is only the fallback used when prefs hold neither key; init keeps it
     * in step with the remote value.
     */
    var value: T = value

    // A local override stored under the prefixed key wins over the remote value stored under the plain key.
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: FeatureFlags, property: KProperty<*>): T =
        if (AppProfile.getInstance().prefs.contains(PREFS_PREFIX + key)) when (value) {
            is Boolean -> AppProfile.getInstance().prefs.getBoolean(PREFS_PREFIX + key, false)
            else -> value
        } as T
        else value.let { defaultValue ->
            when (defaultValue) {
                is Boolean -> AppProfile.getInstance().prefs.getBoolean(key, (defaultValue as Boolean))
                else -> defaultValue
            } as T
        }

    operator fun setValue(thisRef: FeatureFlags, property: KProperty<*>, value: T) {
        this.value = value
    }

    /**
     * True exactly when an override exists under the prefixed key, the same check getValue uses to
     * prefer it.
     */
    override var isChangedLocally: Boolean
        get() = AppProfile.getInstance().prefs.contains(PREFS_PREFIX + key)
        protected set(value) = Unit

    /** The flag's key, as the old flags list names it. */
    val name: String
        get() = key

    /** The value getValue reads (the local override first); false for a flag that is no Boolean. */
    val isEnabled: Boolean
        get() = getValue(FeatureFlags, ::value) == true

    companion object{
        const val PREFS_PREFIX = "feature_flag_"

        /** [FeatureFlags.isAccountSwitcherEnabledFromOrderFlow], as the order-flow drawers read it. */
        @JvmStatic
        fun isAccountSwitcherEnabledFromOrderFlow(): Boolean = FeatureFlags.isAccountSwitcherEnabledFromOrderFlow
    }
}
