/*
 * Pulls the nested "order" object out of a message and settings pair; getJSONObject throws when
 * the key is missing, so callers filter first.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.settings.UserSettings
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Function
object OrderJsonMapper : Function<Pair<JSONObject, UserSettings>, JSONObject> {
    override fun apply(it: Pair<JSONObject, UserSettings>): JSONObject {
        return it.first.getJSONObject("order")
    }
}
