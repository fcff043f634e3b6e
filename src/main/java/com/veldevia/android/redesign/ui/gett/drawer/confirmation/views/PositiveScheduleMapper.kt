package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ThrowingFunction that maps a [Long] schedule timestamp to a [Boolean] indicating whether
 * it is greater than 0.
 */
object PositiveScheduleMapper : ThrowingFunction<Long, Boolean> {
    /**
     * Zero and negative values both map to false. Example: 0 gives false, -5 gives false, 1 gives
     * true.
     */
    override fun apply(it: Long): Boolean = it > 0L
}
