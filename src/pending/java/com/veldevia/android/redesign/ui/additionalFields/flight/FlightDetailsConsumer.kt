package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsResUIDataMode.FlightDetailsResUIData
import kotlin.Pair
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import unnamed.Consumer
import unnamed.FlightOffsetItem

/**
 * Reports the confirmed flight's details to analytics. Only the third component of the Eight is
 * read.
 */
object FlightDetailsConsumer: Consumer<Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
		OrderState, BookingState, UserSettings, FlightOffsetItem?>> {
	fun submitFlightDetails(five: Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>) {

		val (_,_, c1) = five

		val rr = AnalyticsEventTracker.getInstance()
		// Falls back to 0 when flightOffset, its defaultValue or that value is null, so the
		// tracker always receives a number.
		val a = c1.flightOffset?.defaultValue?.value ?: 0
			// Argument order must match trackFlightConfirmClicked's parameter order.
			rr.trackFlightConfirmClicked(c1.flightNumber, c1.date, c1.airline,
				c1.departureAirport, c1.arrivalAirport, c1.terminal, c1.gate, a)

}

	override fun accept(t: Eight<String, Boolean?, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>) {
		submitFlightDetails(t)
	}

}
