/*
 * Drops the GettStates half of a pair and returns the Triple of booking state, order data and Long
 * as it is. The GettStates value is never read; only the same Triple reference reaches the output.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import kotlin.Triple
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object SecondValueExtractor: Function<Pair<GettStates, Triple<BookingState, OrderState.Data, Long>>, Triple<BookingState, OrderState.Data, Long>> {
	private fun secondOf(it: Pair<GettStates, Triple<BookingState, OrderState.Data, Long>>): Triple<BookingState, OrderState.Data, Long> = it.second
	override fun apply(it: Pair<GettStates, Triple<BookingState, OrderState.Data, Long>>): Triple<BookingState, OrderState.Data, Long> = secondOf(it)
}
