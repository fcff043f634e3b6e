/*
 * Passes messages that carry an "order" key while isSlimPubNubEnabled is true; the opposite flag
 * case goes through OrderWithoutFlagFilter instead.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.settings.UserSettings
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Predicate

object OrderWithFlagFilter : Predicate<Pair<JSONObject, UserSettings>> {
    override fun test(it: Pair<JSONObject, UserSettings>): Boolean {
        return it.second.isSlimPubNubEnabled() && it.first.has("order")
    }
}
