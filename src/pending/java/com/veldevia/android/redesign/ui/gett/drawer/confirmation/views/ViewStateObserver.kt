package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderData
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger
import unnamed.PricingEstimate as PricingOption
import unnamed.PricingState

object ViewStateObserver : Consumer<Pair<OrderData, PricingState>> {
    /**
     * Reports the pricing element once pricing details are present, preferring the
     * option chosen in the selected state over the order's own pricing details.
     */
    fun handleViewState(
            viewState: Pair<OrderData, PricingState>) {
        val (value, state) = viewState
        val hasHome = value.pickupData.homeLocation != null

        // A chosen option only counts in the Data state; any other state falls back to
        // the order's details.
        val pricing: PricingOption? = (state as? PricingState.Data)?.chosenPricingOption ?: value.pricingDetails
        val pricingExtras = pricing?.fleets?.map { it.id }?.toCollection(arrayListOf())
        Logger.log("onViewState $value")
        // The event fires only when the order's own pricing details exist, even if a chosen option
        // is present; extras may be null.
        value.pricingDetails?.let {
            AnalyticsEventTracker.getInstance().trackPricingElementAppears(value, hasHome, pricingExtras)
        }
    }

    override fun accept(viewState: Pair<OrderData, PricingState>) {
        handleViewState(viewState)
    }

}
