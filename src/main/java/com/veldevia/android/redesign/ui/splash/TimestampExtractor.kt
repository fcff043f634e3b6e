/*
 * Maps a timed event to its timestamp and drops the rest of the event.
 */
package com.veldevia.android.redesign.ui.splash

import unnamed.TimedEvent
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object TimestampExtractor : ValueMapper<TimedEvent, Long> {
    override fun apply(t: TimedEvent): Long = t.timestamp()
}
