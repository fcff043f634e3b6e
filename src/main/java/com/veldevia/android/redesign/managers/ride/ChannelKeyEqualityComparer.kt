/*
 * Treats two key pairs as equal when both parts match, so distinctUntilChanged drops repeated
 * subscribe key and channel pairs.
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.BiPredicate
object ChannelKeyEqualityComparer : BiPredicate<Pair<String, String>, Pair<String, String>> {
    override fun test(old: Pair<String, String>, new: Pair<String, String>): Boolean {
        return old.first == new.first && old.second == new.second
    }
}
