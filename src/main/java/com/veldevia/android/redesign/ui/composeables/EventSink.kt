package com.veldevia.android.redesign.ui.composeables

/**
 * A callback called as an event is triggered.
 */
interface EventSink {
    fun onEvent(event: () -> Unit)

    /**
     * Empty so extension functions can be declared on EventSink.Companion.
     */
    companion object
}
