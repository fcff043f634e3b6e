/*
 * Maps a response state to its metadata duration, giving -1 when no metadata value is present.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import io.reactivex.rxjava3.functions.Function
import unnamed.ResponseState

object AggregateTimestampMapper : Function<ResponseState, Long> {
    override fun apply(it: ResponseState) = it.getMetadata()?.duration ?: -1L
}
