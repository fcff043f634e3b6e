/*
 * Keeps only order JSON objects without a "driver_ids" key; any order with that key is dropped.
 */
package com.veldevia.android.redesign.managers.ride

import org.json.JSONObject
import io.reactivex.rxjava3.functions.Predicate

object NoDriverIdsFilter : Predicate<JSONObject> {
    override fun test(json: JSONObject): Boolean {
        return !json.has("driver_ids")
    }
}
