/*
 * Logs a debug line when a parsed ride arrives while no ride is active, just before a
 * create-session request.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object RequestSessionLogger : Consumer<RideManagerState> {
    override fun accept(it: RideManagerState) {
        Logger.debug("RequestCreateSession - onFullPubNubMessageRideParsedSuccess")
    }
}
