/*
 * Ignores whatever value it receives and records one flight-number-field click with the analytics
 * tracker per call.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object FlightSubmitConsumer: Consumer<Any> {
	override fun accept(t: Any) {
		AnalyticsEventTracker.getInstance().trackFlightNumberFieldClicked()
	}
}
