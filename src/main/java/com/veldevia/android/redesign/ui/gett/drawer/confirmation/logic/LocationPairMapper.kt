/*
 * Reduces a camera update, a flag and a response state to a pair of the flag and the response's
 * metadata duration; the CameraUpdate is ignored.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate
import kotlin.Pair
import kotlin.Triple
import io.reactivex.rxjava3.functions.Function
import unnamed.ResponseState

object LocationPairMapper :
    Function<Triple<CameraUpdate, Boolean, ResponseState>, Pair<Boolean, Long>> {
    override fun apply(
        it: Triple<CameraUpdate, Boolean, ResponseState>
    ): Pair<Boolean, Long> = Pair(
        first = it.second,
        second = it.third.getMetadata()?.duration ?: -1L
    )
}
