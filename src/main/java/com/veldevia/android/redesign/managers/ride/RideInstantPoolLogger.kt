/*
 * Logs a debug line when an id-only message matches the active ride, before an instant poll.
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object RideInstantPoolLogger : Consumer<Unit> {
    override fun accept(it: Unit) {
        Logger.debug("triggerInstantSinglePool triggerSlimSinglePool")
    }
}
