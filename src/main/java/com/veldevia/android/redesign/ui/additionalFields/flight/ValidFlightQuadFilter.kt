/*
 * Passes a Quadruple only when its offset item's value is not 0 and its details state is
 * FlightDetailsResUIData. The input type matches QuadrupleMapper's output.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.FlightDetailsResUIData
import unnamed.BookingState
import unnamed.FlightOffsetItem
import unnamed.ThrowingPredicate

object ValidFlightQuadFilter: ThrowingPredicate<Quadruple<FlightOffsetItem, List<FlightOffsetItem>, FlightDetailsResUIDataMode,
		BookingState>> {
	private fun isValid(it: Quadruple<FlightOffsetItem, List<FlightOffsetItem>, FlightDetailsResUIDataMode, BookingState>): Boolean {
		// The list in slot two and the booking state are not checked. For example, value 0 with
		// FlightDetailsResUIData fails, and value 15 with an error state fails too.
		return it.first.value!=0 && it.third is FlightDetailsResUIData
	}
	override fun test(it: Quadruple<FlightOffsetItem, List<FlightOffsetItem>, FlightDetailsResUIDataMode, BookingState>): Boolean = isValid(it)
}
