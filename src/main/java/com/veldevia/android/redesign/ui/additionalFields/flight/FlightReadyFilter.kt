/*
 * Decides whether an Eight is ready for flight confirmation. The Boolean slot must be true, the
 * icon mode must be FlightValidated carrying FlightDetailsResUIData, and the Boolean in the
 * details-state pair must be false. Its input is EightMapper's output type, and items that pass
 * satisfy the casts in ValidatedFlightMapper.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode.FlightValidated
import kotlin.Pair
import unnamed.BookingState
import unnamed.FlightOffsetItem
import unnamed.ThrowingPredicate

object FlightReadyFilter: ThrowingPredicate<Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>, OrderState,
		BookingState, UserSettings, FlightOffsetItem?>> {
	private fun isReady(event: Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
			OrderState, BookingState, UserSettings, FlightOffsetItem?>): Boolean {
		// Only components two to four are read; the string and the last four slots play no part.
		val(_, b, e1, pair) = event
		// b must not be null, because a null throws NullPointerException before any other check.
		// The && chain short-circuits, so a false b skips the type checks; for example b = true
		// with a validated e1 but pair.second = true still gives false.
		return b!! && e1 is FlightValidated && e1.resData is FlightDetailsResUIData && !pair.second
	}

	override fun test(it: Eight<String, Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?>): Boolean =
		isReady(it)
}
