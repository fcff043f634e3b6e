/*
 * Runs when the offset bottom sheet is confirmed. It logs, reports "save" with the chosen value,
 * and pushes the offset into flightOffsetValue before posting finishTrigger, so the new offset is
 * emitted before the finish signal is queued.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import unnamed.Analytics
import unnamed.FlightOffset
import unnamed.Logger

class OffsetConfirmedCallback(private val viewModel: AdditionalFieldsFlightNumberActivityViewModel): Function1<FlightOffset,Unit> {
    override fun invoke(offset: FlightOffset) {
        Logger.log("onOffsetBottomSheet confirmed $offset")
        Analytics.getInstance().reportOffsetAction("save", offset.value())
        viewModel.flightOffsetValue.onNext(offset)
        viewModel.finishTrigger.postValue(Any())
    }
}
