/*
 * Packs seven separate values into one Seven, keeping their argument order: a Boolean, an icon
 * mode, a details-state pair, an order state, a booking state, user settings and an offset item.
 * It has the Function7 shape that RxJava's seven-source combine and zip operators take, and its
 * output is the Seven that EightMapper expects.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel.FlightNumberIconMode
import kotlin.Pair
import unnamed.BookingState
import unnamed.FlightOffsetItem
import io.reactivex.rxjava3.functions.Function7

object SevenCombiner: Function7<Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, OrderState,
		BookingState, UserSettings, FlightOffsetItem, Seven<Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>,
		OrderState, BookingState, UserSettings, FlightOffsetItem?>> {
	/**
	 * combine takes nullable types so that the Seven can carry nullable slots for the Boolean, the
	 * icon mode and the offset item; nothing here checks or replaces any value.
	 */
	private fun combine(b: Boolean?, e1: FlightNumberIconMode?, pair: Pair<FlightDetailsResUIDataMode, Boolean>, t4: OrderState,
						t5: BookingState, t6: UserSettings, yp: FlightOffsetItem?): Seven<Boolean?, FlightNumberIconMode?,
			Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?> {
		return Seven(b, e1, pair, t4, t5, t6, yp)
	}

	/**
	 * The parameters are non-null, so Kotlin's parameter checks reject a null from the Java-typed
	 * caller before combine runs; on this path the nullable slots only widen the type and never
	 * receive null.
	 */
	override fun apply(o: Boolean, o1: FlightNumberIconMode, o2: Pair<FlightDetailsResUIDataMode, Boolean>,
					   o3: OrderState, o4: BookingState, o5: UserSettings, o6: FlightOffsetItem): Seven<Boolean?, FlightNumberIconMode?, Pair<FlightDetailsResUIDataMode, Boolean>, OrderState, BookingState, UserSettings, FlightOffsetItem?> {
		return combine(o, o1, o2, o3, o4, o5, o6)
	}

}
