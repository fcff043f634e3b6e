/*
 * Tags a schedule time with whether it counts as set.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function as Mapper

internal object ScheduleToPairMapper : Mapper<Long, Pair<Boolean, Long>> {

    /**
     * Example: 0 or any negative time gives (false, t), and 1700 gives (true, 1700).
     */
    private fun toScheduledPair(selectedScheduleAt: Long): Pair<Boolean, Long> =
        (selectedScheduleAt > 0) to selectedScheduleAt

    override fun apply(t: Long): Pair<Boolean, Long> = toScheduledPair(t)

}
