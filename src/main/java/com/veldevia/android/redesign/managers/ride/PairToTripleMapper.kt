/*
 * Flattens a nested key and channel pair plus a Boolean into one triple, so ((k, c), true) becomes
 * (k, c, true).
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.Function
object PairToTripleMapper : Function<Pair<Pair<String, String>, Boolean>, Triple<String, String, Boolean>> {
    override fun apply(it: Pair<Pair<String, String>, Boolean>): Triple<String, String, Boolean> {
        return Triple(it.first.first, it.first.second, it.second)
    }
}
