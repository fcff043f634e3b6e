/*
 * Maps any message and ride-id pair to Unit, so the stream carries only trigger events.
 */
package com.veldevia.android.redesign.managers.ride

import org.json.JSONObject
import io.reactivex.rxjava3.functions.Function
object PairDiscarder : Function<Pair<@JvmSuppressWildcards JSONObject, Long>, Unit> {
    override fun apply(it: Pair<JSONObject, Long>) {
    }
}
