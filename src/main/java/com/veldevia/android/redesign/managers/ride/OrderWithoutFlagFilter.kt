/*
 * Passes messages that carry an "order" key while isSlimPubNubEnabled is false; these orders are
 * parsed into full rides rather than used as id triggers.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.settings.UserSettings
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Predicate

object OrderWithoutFlagFilter : Predicate<Pair<JSONObject, UserSettings>> {
    override fun test(it: Pair<JSONObject, UserSettings>): Boolean {
        return !it.second.isSlimPubNubEnabled() && it.first.has("order")
    }
}
