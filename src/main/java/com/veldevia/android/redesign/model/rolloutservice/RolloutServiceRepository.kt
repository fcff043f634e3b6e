/*
 * Writes and removes preference entries under a caller-given prefix; with FeatureFlag.PREFS_PREFIX
 * these entries are the local overrides FeatureFlag.getValue prefers over remote values.
 */
package com.veldevia.android.redesign.model.rolloutservice

import unnamed.AppProfile

open class RolloutServiceRepository {

    fun changeBooleanValue(key: String, value: Boolean, prefix: String) {
        AppProfile.getInstance().prefs.edit().putBoolean("${prefix}${key}", value).apply()
    }

    fun reset(prefix: String) {
        // Collects every key that starts with the prefix first, then removes each one through its
        // own edit and apply.
        AppProfile.getInstance().prefs.all.map { it.key }.filter { it.startsWith(prefix = prefix) }.forEach { key  -> AppProfile.getInstance().prefs.edit().remove(key).apply() }
    }
}
