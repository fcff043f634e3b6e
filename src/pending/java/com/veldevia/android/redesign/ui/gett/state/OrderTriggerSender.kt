package com.veldevia.android.redesign.ui.gett.state

import unnamed.LocationAddressesState
import unnamed.Logger

/**
 * Every trigger method emits a one-element list on the order handler's shared trigger stream.
 */
class OrderTriggerSender(private val interactor: OrderDataInteractor) {

    fun getAggregatedFlow() = interactor.getAggregatedDataFlow()

    fun getDirectionsFlow() = interactor.getDirectionsFlow()

    fun getLocationAddressesFlow() = interactor.getLocationAddressesFlow()

    fun getRideConfigFlow() = interactor.getRouteFlow()

    /**
     * This is the transport categories flow, which toSuccessResponsePair expects to be Loaded.
     */
    fun getResponseFlow() = interactor.getTransportCategoriesFlow()

    fun triggerAggregatedApi() {
        Logger.debug("onAggregatedApiTrigger")
        interactor.getOrderHandler().getTriggerStream()
            .emit(listOf(OrderDataInteractor.OrderTrigger.AggregatedTrigger))
    }

    /**
     * A null preSetParams still emits a CategoriesTrigger, just without preset values.
     */
    fun triggerCategoriesApi(preSetParams: OrderDataInteractor.CategoriesPreSetParams? = null) {
        Logger.debug("onCategoriesApiTrigger")
        interactor.getOrderHandler().getTriggerStream()
            .emit(listOf(OrderDataInteractor.OrderTrigger.CategoriesTrigger(preSetParams)))
    }

    fun triggerDirectionsDataUpdated(directionsDataUpdated: OrderDataInteractor.OrderTrigger.DirectionsUpdated) {
        Logger.debug("onDirectionsDataUpdated directionsData - ${directionsDataUpdated.directionsResponseData}")
        interactor.getOrderHandler().getTriggerStream().emit(listOf(directionsDataUpdated))
    }

    /**
     * Asks for a locations request; triggerLocationsApiUpdate is the separate path that feeds a
     * finished response back in.
     */
    fun triggerLocationsApi() {
        Logger.debug("onLocationsApiTrigger")
        interactor.getOrderHandler().getTriggerStream()
            .emit(listOf(OrderDataInteractor.OrderTrigger.LocationsTrigger))
    }

    fun triggerLocationsApiUpdate(locationAddressesResponse: LocationAddressesState) {
        Logger.debug("onLocationsApiUpdate")
        interactor.getOrderHandler().getTriggerStream()
            .emit(listOf(OrderDataInteractor.OrderTrigger.LocationsUpdated(locationAddressesResponse)))
    }

    fun triggerResetApiData() {
        Logger.debug("onResetApiData")
        interactor.getOrderHandler().getTriggerStream()
            .emit(listOf(OrderDataInteractor.OrderTrigger.ResetOrderData))
    }
}
