package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.AnalyticsEventTracker
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Consumer
import unnamed.PricingEstimate
import unnamed.PricingState

/**
 * Tracks the pricing element for the order, together with the subfleet ids of the chosen pricing
 * (or of the class estimate when no pricing option is chosen).
 */
object ConfirmSelectionConsumer : Consumer<Triple<CarClassSelection, GettAddressData.Data, OrderData>> {

	override fun accept(args: Triple<CarClassSelection, GettAddressData.Data, OrderData>) {
		val (carClass, from, order) = args

		// The pick-up option counts as present only when the second address has an optional label.
		val hasPickUpOption = from.address.getOptionalLabel() != null

		// Uses the chosen option only when pricing is Data and that option is non-null;
		// otherwise falls back to the class estimate.
		val chosenPricing: PricingEstimate? =
				(carClass.pricingState as? PricingState.Data)?.chosenPricingOption
						?: carClass.estimate()

		// Stays null when there is no pricing or it has no subfleets; null is passed on as is.
		val subfleetIds: ArrayList<Int>? = chosenPricing?.fleets?.let { subfleets ->
			ArrayList(subfleets.map { it.getCarClassId() })
		}

		AnalyticsEventTracker.getInstance().trackPricingElementAppears(order, hasPickUpOption, subfleetIds)
	}
}
