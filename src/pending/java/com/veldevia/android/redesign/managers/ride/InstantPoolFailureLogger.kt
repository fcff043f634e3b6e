package com.veldevia.android.redesign.managers.ride

import unnamed.Consumer
import unnamed.Logger

/**
 * Logs a failed full-ride parse before the instant poll.
 */
object InstantPoolFailureLogger : Consumer<Unit> {
    override fun accept(it: Unit) {
        Logger.debug("triggerInstantSinglePool onFullPubNubMessageRideParsedFailed")

    }
}
