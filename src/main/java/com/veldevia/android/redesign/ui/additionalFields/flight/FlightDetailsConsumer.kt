/*
 * Reports a confirmed flight to analytics by taking the validated flight details from the third
 * slot of an Eight and sending their code, times, cities and terminals to the
 * AnalyticsEventTracker singleton. Its input type is exactly the output of ValidatedFlightMapper,
 * where that slot already holds FlightDetailsResUIData, so no cast is needed here. The other seven
 * slots are ignored.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.FlightDetailsResUIData
import kotlin.Pair
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Consumer
import unnamed.FlightOffsetItem

object FlightDetailsConsumer: Consumer<Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
		OrderState, BookingState, UserSettings, FlightOffsetItem?>> {
	fun submitFlightDetails(five: Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>) {

		// Only the third component is read; the first two are skipped with underscores.
		val (_,_, c1) = five

		val rr = AnalyticsEventTracker.getInstance()
		// Falls back to 0 when the details carry no flightOffset, so the tracker always receives
		// a number.
		val a = c1.flightOffset?.defaultValue?.value ?: 0
			// Argument order must follow the tracker method's parameter list, where origin and
			// destination values are interleaved, so swapping two arguments of the same type would
			// still compile and send the wrong field.
			rr.trackFlightConfirmClicked(c1.flightCode, c1.originFlightTimeForEvents, c1.destFlightTimeForEvents,
				c1.destAirportCity, c1.originAirportTerminalForEvents, c1.originAirportCity, c1.destAirportTerminalForEvents, a)

}

	override fun accept(t: Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>) {
		// accept only calls submitFlightDetails, so each received value triggers exactly one
		// tracking call.
		submitFlightDetails(t)
	}

}
