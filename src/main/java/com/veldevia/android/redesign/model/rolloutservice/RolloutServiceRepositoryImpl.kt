/*
 * Overrides boolean feature flags by writing prefixed keys to the app preferences, and reset
 * deletes every preference whose key starts with that prefix.
 */
package com.veldevia.android.redesign.model.rolloutservice

import unnamed.AppConfig

class RolloutServiceRepositoryImpl : RolloutServiceRepository() {
    // Overridden flag values are stored in the preferences under the "feature_flag_" prefix.
    fun changeBooleanValue(
        key: String,
        value: Boolean
    ) {
        AppConfig.getInstance().getPreferences().edit().putBoolean("feature_flag_$key", value).apply()
    }

    fun reset() {
        val keysToRemove = AppConfig.getInstance().getPreferences().all.keys.filter { it.startsWith(
            "feature_flag_"
        ) }
        // Each matching key is removed with its own edit and apply; other preferences stay as they
        // are.
        keysToRemove.forEach { AppConfig.getInstance().getPreferences().edit().remove(it).apply() }
    }
}
