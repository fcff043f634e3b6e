package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import io.reactivex.rxjava3.functions.Function as QV0
import unnamed.ResponseState

object AggregateTimestampMapper : QV0<ResponseState, Long> {
    /**
     * A null metadata or duration gives -1L.
     */
    override fun apply(it: ResponseState) = it.getMetadata()?.duration ?: -1L
}
