/*
 * Turns a settings triple into a key and channel name pair by joining the second and third strings
 * with a dot, so ("a", "b", "c") gives ("a", "b.c").
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.Function
object ChannelKeyMapper : Function<Triple<String, String, String>, Pair<String, String>> {
    override fun apply(triple: Triple<String, String, String>): Pair<String, String> {
        val (pubnubSubscribeKey, driverId, accountId) = triple
        return Pair(pubnubSubscribeKey, "$driverId.$accountId")
    }
}
