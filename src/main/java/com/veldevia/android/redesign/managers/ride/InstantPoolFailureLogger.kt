/*
 * Logs a debug line each time a pushed ride fails to parse, before an instant poll.
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object InstantPoolFailureLogger : Consumer<Unit> {
    override fun accept(it: Unit) {
        Logger.debug("triggerInstantSinglePool onFullPubNubMessageRideParsedFailed")

    }
}
