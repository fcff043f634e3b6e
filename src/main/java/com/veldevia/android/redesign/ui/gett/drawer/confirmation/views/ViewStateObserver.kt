package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.enums.FavoriteAddressType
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
        // The pickup is the rider's saved home.
        val hasHome = value.pickupData.geocode.getFavoriteAddressType() == FavoriteAddressType.HOME

        // A chosen option only counts in the Data state; any other state falls back to
        // the order's own estimate (the option whose id the order carries).
        val pricing: PricingOption? = (state as? PricingState.Data)?.let { data ->
            data.chosenPricingOption ?: data.pricingResponse.priceOptions.firstOrNull { it.id == value.pricingId }
        }
        val pricingExtras = pricing?.fleets?.map { it.id }?.toCollection(arrayListOf())
        Logger.log("onViewState $value")
        // The event fires only when the order carries its own estimate, even if a chosen option
        // is present; extras may be null.
        value.pricingId?.let {
            AnalyticsEventTracker.getInstance().trackPricingElementAppears(value, hasHome, pricingExtras)
        }
    }

    override fun accept(viewState: Pair<OrderData, PricingState>) {
        handleViewState(viewState)
    }

}
