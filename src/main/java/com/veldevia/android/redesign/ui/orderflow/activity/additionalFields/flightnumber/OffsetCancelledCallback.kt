/*
 * Runs when the offset bottom sheet is cancelled. It logs, reports a "cancel" action with the
 * default offset's value, and posts to finishTrigger, which may be called from any thread.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import unnamed.Analytics
import unnamed.FlightOffset
import unnamed.Logger

class OffsetCancelledCallback(private val defaultOffset: FlightOffset,private val viewModel: AdditionalFieldsFlightNumberActivityViewModel): Function0<Unit> {
    override fun invoke() {
        Logger.log("onOffsetBottomSheet cancelled")
        Analytics.getInstance().reportOffsetAction("cancel", defaultOffset.value())
        viewModel.finishTrigger.postValue(Any())
    }

}
